/*
 * Checks the main screen's menu, and the settings, update and logout screens it leads to, after a
 * real login through the base class. laidOut measures and lays out a list by hand so that its rows
 * exist as children. openMenu uses this to click a row by its position, and follow takes the
 * screen that was started next. Each test reads the effect back from PrefsStore, from the user
 * stored in ManagerServer, or from Robolectric's shadows.
 */
package com.evlerix.manager.rsaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerix.manager.rsaze.activity.LoginActivity;
import com.evlerix.manager.rsaze.activity.MainActivity;
import com.evlerix.manager.rsaze.activity.SettingActivity;
import com.evlerix.manager.rsaze.activity.SplashScreenActivity;
import com.evlerix.manager.rsaze.activity.UpdateActivity;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ManagerServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestBase {

    /**
     * Measuring with 0, 0 (UNSPECIFIED) and laying out in a 1000 by 3000 box makes the adapter
     * create rows for the visible positions, so getChildAt has views to return.
     */
    static RecyclerView laidOut(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    static void openMenu(MainActivity main, int position) {
        // The position is a child index in the laid-out list. It matches the adapter position only
        // while every row fits in the 3000-pixel height.
        laidOut(main, R.id.mya_rv_menu).getChildAt(position).findViewById(R.id.mia_ll_all_item).performClick();
    }

    private static PrefsStore prefs() {
        return new PrefsStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void notificationSwitchSendsAChangeAndStoresItOnTheReply() {
        // Menu row 0 opens the settings screen.
        openMenu(logIn(ALL_RIGHTS, "secret1"), 0);
        SettingActivity setting = follow(SettingActivity.class);
        SwitchCompat notification = setting.findViewById(R.id.sta_sc_notif);
        // The switch starts on, matching the notif value of 1 that the server holds for this user.
        assertTrue(notification.isChecked());
        assertEquals(setting.getString(R.string.notification_is_on), text(setting, R.id.sta_tv_status_notification));

        // The click lands on the row container, not on the switch. The switch flips at once, while
        // the toast, a9 = "false" and the server's notif = 0 come only after the reply.
        setting.findViewById(R.id.sta_ll_click_switch).performClick();
        assertFalse(notification.isChecked());
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(setting.getString(R.string.notification_status_change_registered_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("false", prefs().get(PrefsStore.PrefScope.USER, "a9", ""));
        assertEquals(0, ManagerServer.user(ALL_RIGHTS).get("notif").getAsInt());
        assertEquals(setting.getString(R.string.notification_is_off), text(setting, R.id.sta_tv_status_notification));

        // OK closes the settings screen.
        setting.findViewById(R.id.sta_btn_ok).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void switchingBackToTheStoredValueSendsNothing() {
        openMenu(logIn(ALL_RIGHTS, "secret1"), 0);
        SettingActivity setting = follow(SettingActivity.class);
        View progress = setting.findViewById(R.id.progress_view);
        // Storing a9 = "false" first makes the new unchecked state equal to the stored one, so no
        // request goes out: the progress view stays GONE and the server keeps notif at 1.
        prefs().put(PrefsStore.PrefScope.USER, "a9", "false");
        setting.findViewById(R.id.sta_ll_click_switch).performClick();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(1, ManagerServer.user(ALL_RIGHTS).get("notif").getAsInt());

        setting.findViewById(R.id.sta_btn_back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void updateShowsTheMessageAndMarketsAndOpensAMarketsLink() {
        MainActivity main = logIn(ALL_RIGHTS, "secret1");
        RecyclerView menu = laidOut(main, R.id.mya_rv_menu);
        // Three rows appear while the server's need_update is true, and row 1 is the update entry.
        assertEquals(3, menu.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.new_update), text(menu.getChildAt(1), R.id.mia_tv_title));
        openMenu(main, 1);
        UpdateActivity update = follow(UpdateActivity.class);
        assertEquals("A new version of the app is available.", text(update, R.id.upda_tv_message));
        // The market list fills after the screen opens, so each poll lays it out again until both
        // rows exist.
        waitUntil(() -> laidOut(update, R.id.upda_rv_markets).getAdapter().getItemCount() == 2);
        RecyclerView markets = laidOut(update, R.id.upda_rv_markets);
        assertEquals("Cafe Bazaar", text(markets.getChildAt(0), R.id.cu_name_download_app));
        assertEquals("Myket", text(markets.getChildAt(1), R.id.cu_name_download_app));

        // Each market's button opens its own link with ACTION_VIEW. getNextStartedActivity
        // consumes each intent, so the second call sees the second click.
        markets.getChildAt(0).findViewById(R.id.cu_btn_download_app).performClick();
        Intent opened = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://market.example/app", opened.getDataString());
        markets.getChildAt(1).findViewById(R.id.cu_btn_download_app).performClick();
        assertEquals("https://market.example/myket", shadowOf(update).getNextStartedActivity().getDataString());
    }

    @Test
    public void theUpdateEntryNeedsTheDashboardsNeedUpdate() {
        // Turning need_update off in the server data before login drops the update row, which
        // leaves 2 rows.
        ManagerServer.data.getAsJsonObject("update").addProperty("need_update", false);
        RecyclerView menu = laidOut(logIn(ALL_RIGHTS, "secret1"), R.id.mya_rv_menu);
        assertEquals(2, menu.getAdapter().getItemCount());
    }

    @Test
    public void logOutClearsEverythingAndReturnsToLogin() {
        MainActivity main = logIn(ALL_RIGHTS, "secret1");
        // Row 2 logs out. It finishes the main screen at once and empties both the USER and the
        // SETTING values.
        openMenu(main, 2);
        assertTrue(main.isFinishing());
        assertFalse(AppUtils.isLoggedIn());
        assertEquals("", prefs().get(PrefsStore.PrefScope.USER, "a1", ""));
        assertEquals("", prefs().get(PrefsStore.PrefScope.SETTING, "b3", ""));
        assertEquals(main.getString(R.string.logout_successfull), ShadowToast.getTextOfLatestToast());
        // The splash screen is started next, and the login screen after it.
        follow(SplashScreenActivity.class);
        follow(LoginActivity.class);
    }

    /**
     * Casts to TextView, so it throws if the id names a view of another type.
     */
    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
