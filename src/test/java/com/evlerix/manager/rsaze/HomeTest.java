/*
 * Checks the home screen after a real login through ManagerServer. The tests cover what the splash
 * screen stores and passes on when the user is already logged in, the three request sections with
 * their counts and first rows, sections hidden for lack of permission or of pending requests,
 * swipe-to-refresh, the no-access toast and the project picker's summary. Server data is changed
 * before logIn, or before a refresh, so the app reads the changed state.
 */
package com.evlerix.manager.rsaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlerix.manager.rsaze.activity.MainActivity;
import com.evlerix.manager.rsaze.activity.SplashScreenActivity;
import com.evlerix.manager.rsaze.utility.PrefsStore;
import com.evlerix.manager.rsaze.utility.ScreenAction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ManagerServer;
import storage.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /**
     * Measures the list and lays it out on a 1000 × 3000 area so its rows are bound as child views
     * and getChildAt can reach them.
     */
    private static RecyclerView list(MainActivity main, int id) {
        RecyclerView list = main.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static String firstName(MainActivity main, int listId) {
        return text(list(main, listId).getChildAt(0), R.id.lria_tv_name);
    }

    /**
     * Overload for a row view; the Activity version inherited from AppTestBase searches the whole
     * screen instead.
     */
    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startWhenLoggedInStoresTheDashboardAndOpensHomeWithItsLists() {
        // Logging in first leaves a session, so a second splash start leads straight to
        // MainActivity.
        logIn(ALL_RIGHTS, "secret1");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity main = follow(MainActivity.class);

        Intent intent = main.getIntent();
        // The splash screen hands the dashboard to MainActivity as extras: counts of 12 under q3,
        // q4 and q12, and a list of two under q5.
        assertEquals(12, intent.getIntExtra("q3", 0));
        assertEquals(12, intent.getIntExtra("q4", 0));
        assertEquals(12, intent.getIntExtra("q12", 0));
        assertEquals(2, ((java.util.List<?>) intent.getSerializableExtra("q5")).size());
        // The permissions from the login reply are in SettingsStore, which must be opened before
        // it is queried and is closed afterwards.
        SettingsStore settings = SettingsStore.getInstance(main);
        settings.open();
        assertTrue(settings.hasPermission(ScreenAction.ACCEPT_EXPENSES.name()));
        settings.close();
        // Settings from the reply are stored in PrefsStore's SETTING scope under the keys b1 and
        // b3.
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        assertEquals("true", prefs.get(PrefsStore.PrefScope.SETTING, "b1", ""));
        assertEquals("A new version of the app is available.", prefs.get(PrefsStore.PrefScope.SETTING, "b3", ""));
    }

    @Test
    public void sectionsShowPendingRequestsWithTheServersCounts() {
        MainActivity main = logIn(ALL_RIGHTS, "secret1");
        assertTrue(shown(main, R.id.mya_ll_all_request_accept));
        assertTrue(shown(main, R.id.mya_ll_all_request_edit));
        assertTrue(shown(main, R.id.mya_ll_all_request_expense));
        assertEquals("Show all (12)", text(main, R.id.mya_btn_request_accept));
        // The section lists three rows while its button reports the server's full count of 12.
        assertEquals(3, list(main, R.id.mya_rv_request_accept).getAdapter().getItemCount());
        assertEquals("Invoice A-101 - Hosseini", firstName(main, R.id.mya_rv_request_accept));
    }

    @Test
    public void aSectionIsHiddenWithoutItsPermissionOrWhenEmpty() {
        // Every EDIT request is marked approved before login, so the edit section has nothing
        // pending and hides. The NO_EXPENSES user lacks the expense permission, so that section
        // hides too.
        for (JsonElement request : ManagerServer.data.getAsJsonArray("requests")) {
            if (request.getAsJsonObject().get("kind").getAsString().equals("EDIT")) {
                request.getAsJsonObject().addProperty("status", "approved");
            }
        }
        MainActivity main = logIn(NO_EXPENSES, "secret2");
        assertTrue(shown(main, R.id.mya_ll_all_request_accept));
        assertFalse(shown(main, R.id.mya_ll_all_request_edit));
        assertFalse(shown(main, R.id.mya_ll_all_request_expense));
    }

    @Test
    public void swipeToRefreshReloadsFromTheServer() {
        MainActivity main = logIn(ALL_RIGHTS, "secret1");
        // Request 101 is approved on the server after the home screen has loaded. The refresh must
        // drop it, bringing the count to 11 and moving another invoice to the top.
        ManagerServer.request(101).addProperty("status", "approved");
        SwipeRefreshLayout swipe = main.findViewById(R.id.aw_swipeRefreshLayout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitUntil(() -> text(main, R.id.mya_btn_request_accept).equals("Show all (11)"));
        assertEquals("Invoice A-106 - Kazemi", firstName(main, R.id.mya_rv_request_accept));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void tappingAnItemWithoutTheShowPermissionShowsNoAccess() {
        JsonArray permissions = ManagerServer.user(NO_EXPENSES).getAsJsonArray("permissions");
        // Removing SHOW_INVOICES before login keeps it out of the stored permissions, so tapping
        // the first invoice row must give the no-access toast.
        permissions.remove(new JsonPrimitive(ScreenAction.SHOW_INVOICES.name()));
        MainActivity main = logIn(NO_EXPENSES, "secret2");
        list(main, R.id.mya_rv_request_accept).getChildAt(0).performClick();
        assertEquals(main.getString(R.string.you_do_not_have_access_to_view_details), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingAProjectShowsItsSummary() {
        MainActivity main = logIn(ALL_RIGHTS, "secret1");
        main.findViewById(R.id.mya_ll_select_project).performClick();
        // The project picker is a dialog. Its first ListView is found by a tree search and laid
        // out so the first item exists to be clicked.
        ListView projects = findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        projects.measure(0, 0);
        projects.layout(0, 0, 1000, 1000);
        projects.performItemClick(projects.getChildAt(0), 0, 0);
        // Waits for the summary reply; the first project has 4 units sold over 431 m and 2 units
        // remaining over 260 m.
        waitUntil(() -> text(main, R.id.mya_tv_sum_price_projects).contains("31,095,000,000"));
        assertEquals("Golestan Tower", text(main, R.id.mya_tv_name_project));
        assertEquals(main.getString(R.string.unit_, "4"), text(main, R.id.mya_tv_count_sold_unit));
        assertEquals(main.getString(R.string.meter_, "431"), text(main, R.id.mya_tv_sum_meter_sold_unit));
        assertEquals(main.getString(R.string.unit_, "2"), text(main, R.id.mya_tv_count_remaining_unit));
        assertEquals(main.getString(R.string.meter_, "260"), text(main, R.id.mya_tv_sum_meter_remaining_unit));
        assertFalse(shown(main, R.id.mya_ll_no_select_project));
    }

    /**
     * Depth-first search in child order. It returns the root itself when the root matches,
     * otherwise the first matching descendant, or null if none matches.
     */
    static <T extends View> T findFirst(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
