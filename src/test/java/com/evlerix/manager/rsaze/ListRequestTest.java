/*
 * Checks ListRequestActivity, the paged list of pending requests of one ReviewKind, against
 * ManagerServer. The tests cover order and row contents, the sort card, pull-to-refresh, paging to
 * the end, the empty and offline states, and what tapping a row starts. The list sits in a
 * PullToLoadView whose RecyclerView is a ShimmerRecyclerView, so loaded treats the list as ready
 * only when the actual adapter is back in place and holds rows.
 */
package com.evlerix.manager.rsaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerix.manager.rsaze.activity.DetailRequestActivity;
import com.evlerix.manager.rsaze.activity.DetailRequestExpenseActivity;
import com.evlerix.manager.rsaze.activity.ListRequestActivity;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.ReviewKind;
import com.evlerix.manager.rsaze.utility.ScreenAction;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.srx.widget.PullToLoadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.ManagerServer;

@RunWith(RobolectricTestRunner.class)
public class ListRequestTest extends AppTestBase {

    /**
     * Passes the kind by name under q6.
     */
    static ListRequestActivity openList(ReviewKind kind) {
        Intent intent = new Intent().putExtra("q6", kind.name());
        return Robolectric.buildActivity(ListRequestActivity.class, intent).setup().get();
    }

    /**
     * Lays the recycler out on a 1000 × 5000 area so its rows are bound as children and getChildAt
     * reaches them.
     */
    static RecyclerView rows(ListRequestActivity list) {
        RecyclerView recycler = ((PullToLoadView) list.findViewById(R.id.pullToLoadView)).getRecyclerView();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 5000);
        return recycler;
    }

    /**
     * While the shimmer placeholder shows, the recycler holds an adapter other than
     * getActualAdapter. The list counts as loaded only when the actual adapter is attached and not
     * empty.
     */
    static boolean loaded(ListRequestActivity list) {
        RecyclerView recycler = ((PullToLoadView) list.findViewById(R.id.pullToLoadView)).getRecyclerView();
        return recycler.getAdapter() == ((com.cooltechworks.views.shimmer.ShimmerRecyclerView) recycler).getActualAdapter()
                && recycler.getAdapter().getItemCount() > 0;
    }

    static String row(ListRequestActivity list, int position, int id) {
        return ((android.widget.TextView) rows(list).getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsPendingRequestsNewestFirstWithNamePriceAndTimeAgo() throws Exception {
        logIn(ALL_RIGHTS, "secret1");
        ListRequestActivity list = openList(ReviewKind.ACCEPT);
        waitUntil(() -> loaded(list));
        // The first page holds 10 of the 12 pending requests, newest first, so invoice 101 leads.
        assertEquals(10, rows(list).getAdapter().getItemCount());
        assertEquals("Invoice A-101 - Hosseini", row(list, 0, R.id.lria_tv_name));
        assertEquals(list.getString(R.string.rial_, "382,500,000"), row(list, 0, R.id.lria_tv_price));
        Date requested = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-12-09 09:00:00");
        // The time text is compared with AppUtils.timeAgo for the same moment, not with a fixed
        // string, so the check does not depend on the day the test runs.
        assertEquals(AppUtils.timeAgo(list, requested), row(list, 0, R.id.lria_tv_date));
        assertEquals(list.getString(R.string.recent), text(list, R.id.rla_tv_sort));
    }

    @Test
    public void theSortCardSwitchesToOldestFirstAndReloads() {
        logIn(ALL_RIGHTS, "secret1");
        ListRequestActivity list = openList(ReviewKind.ACCEPT);
        waitUntil(() -> loaded(list));
        // Tapping the sort card switches to oldest first and reloads; the label becomes oldest and
        // the date icon flips to scaleY −1.
        list.findViewById(R.id.rla_cv_click_sort).performClick();
        waitUntil(() -> loaded(list) && row(list, 0, R.id.lria_tv_name).equals("Invoice B-204 - Ebrahimi"));
        assertEquals(list.getString(R.string.oldest), text(list, R.id.rla_tv_sort));
        assertEquals(-1f, list.findViewById(R.id.rla_img_sort_date).getScaleY(), 0f);
    }

    @Test
    public void pullToRefreshReloadsFromTheServer() {
        logIn(ALL_RIGHTS, "secret1");
        ListRequestActivity list = openList(ReviewKind.EDIT);
        waitUntil(() -> loaded(list));
        assertEquals("Edit A-103 - Hosseini", row(list, 0, R.id.lria_tv_name));
        // Request 201 is approved on the server, then initLoad starts the pull view's refresh. The
        // wait ends only when a new first row has replaced the old one.
        ManagerServer.request(201).addProperty("status", "approved");
        ((PullToLoadView) list.findViewById(R.id.pullToLoadView)).initLoad();
        waitUntil(() -> loaded(list) && !row(list, 0, R.id.lria_tv_name).equals("Edit A-103 - Hosseini"));
        assertEquals("Edit B-202 - Kazemi", row(list, 0, R.id.lria_tv_name));
    }

    /** Scrolls a short list to its end, as a user would; returns once the page that asks for has come. */
    static void scrollToEnd(PullToLoadView pull) {
        RecyclerView recycler = pull.getRecyclerView();
        // An exact 1000 × 200 size makes the list shorter than its rows, so scrolling by 100,000
        // px lands on the end and asks for the next page.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 200);
        recycler.scrollBy(0, 100_000);
        // The load-more spinner (the pull view's second child) hides when the reply arrives.
        waitUntil(() -> pull.getChildAt(1).getVisibility() == View.GONE);
    }

    @Test
    public void scrollingToTheEndAddsTheNextPageAndAnEmptyLastPageKeepsTheList() {
        logIn(ALL_RIGHTS, "secret1");
        for (ReviewKind kind : ReviewKind.values()) {
            ListRequestActivity list = openList(kind);
            PullToLoadView pull = list.findViewById(R.id.pullToLoadView);
            RecyclerView.Adapter<?> adapter = pull.getRecyclerView().getActualAdapter();
            // Counts whole-list changes of the adapter. A one-element array lets the anonymous
            // observer and the lambda below change and read the same int.
            int[] pages = {0};
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    pages[0]++;
                }
            });
            // Page 1 is asked for on create and again on resume; both replies come within the second.
            waitUntil(() -> loaded(list));
            // Waiting one real second lets both page-1 replies land before scrolling, so neither
            // changes the count being checked.
            long settled = System.nanoTime() + 1_000_000_000L;
            waitUntil(() -> System.nanoTime() > settled);
            scrollToEnd(pull);
            assertEquals(kind.name(), 12, adapter.getItemCount());
            scrollToEnd(pull);
            assertEquals(kind.name(), 12, adapter.getItemCount());
            assertFalse(shown(list, R.id.lec_all));

            // A new order starts again from page 1, with its later pages.
            int before = pages[0];
            list.findViewById(R.id.rla_cv_click_sort).performClick();
            waitUntil(() -> pages[0] > before);
            scrollToEnd(pull);
            assertEquals(kind.name(), 12, adapter.getItemCount());
        }
    }

    @Test
    public void aListStartedWithoutExtrasOpensAndLoadsNothing() {
        ListRequestActivity list = Robolectric.buildActivity(ListRequestActivity.class).setup().get();
        // With no extras the screen must neither finish nor load rows; one idle of the main looper
        // runs what was posted at start.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isFinishing());
        assertFalse(loaded(list));
    }

    @Test
    public void aKindWithNoPendingRequestShowsTheEmptyState() {
        // Marks every EXPENSE request rejected so none is pending. The list then shows the empty
        // state with there_is_no_request and no retry button.
        for (JsonElement request : ManagerServer.data.getAsJsonArray("requests")) {
            if (request.getAsJsonObject().get("kind").getAsString().equals("EXPENSE")) {
                request.getAsJsonObject().addProperty("status", "rejected");
            }
        }
        logIn(ALL_RIGHTS, "secret1");
        ListRequestActivity list = openList(ReviewKind.EXPENSE);
        waitUntil(() -> shown(list, R.id.lec_all));
        assertEquals(list.getString(R.string.there_is_no_request), text(list, R.id.lec_tv_title));
        assertEquals(View.GONE, list.findViewById(R.id.lec_btn).getVisibility());
    }

    @Test
    public void refreshingOfflineShowsTheConnectionErrorAndASnackbar() {
        logIn(ALL_RIGHTS, "secret1");
        ListRequestActivity list = openList(ReviewKind.ACCEPT);
        waitUntil(() -> loaded(list));
        ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connection check report offline. The refresh then shows
        // error_in_connection with the retry button lec_btn, and a Snackbar found by searching the
        // content view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((PullToLoadView) list.findViewById(R.id.pullToLoadView)).initLoad();
        waitUntil(() -> shown(list, R.id.lec_all));
        assertEquals(list.getString(R.string.error_in_connection), text(list, R.id.lec_tv_title));
        assertTrue(shown(list, R.id.lec_btn));
        assertTrue(HomeTest.findFirst(list.findViewById(android.R.id.content), Snackbar.SnackbarLayout.class) != null);
    }

    @Test
    public void tappingARequestOpensItsDetailScreenWithItsExtras() {
        logIn(ALL_RIGHTS, "secret1");
        ListRequestActivity list = openList(ReviewKind.EDIT);
        waitUntil(() -> loaded(list));
        // Tapping an edit row starts DetailRequestActivity with id 201 under q9, the kind name
        // under q6, the row's name under q7 and a Date under q8.
        rows(list).getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailRequestActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(201, detail.getIntExtra("q9", 0));
        assertEquals(ReviewKind.EDIT.name(), detail.getStringExtra("q6"));
        assertEquals("Edit A-103 - Hosseini", detail.getStringExtra("q7"));
        assertTrue(detail.getSerializableExtra("q8") instanceof Date);

        ListRequestActivity expenses = openList(ReviewKind.EXPENSE);
        waitUntil(() -> loaded(expenses));
        // An expense row starts DetailRequestExpenseActivity instead, with id 301 under q15 and
        // its name under q14.
        rows(expenses).getChildAt(0).performClick();
        Intent expense = shadowOf(expenses).getNextStartedActivity();
        assertEquals(DetailRequestExpenseActivity.class.getName(), expense.getComponent().getClassName());
        assertEquals(301, expense.getIntExtra("q15", 0));
        assertEquals("Cement", expense.getStringExtra("q14"));
    }

    @Test
    public void tappingWithoutTheShowPermissionShowsNoAccess() {
        // Without SHOW_EDITS in the stored permissions, a tap gives the no-access toast and starts
        // nothing.
        ManagerServer.user(ALL_RIGHTS).getAsJsonArray("permissions").remove(new JsonPrimitive(ScreenAction.SHOW_EDITS.name()));
        logIn(ALL_RIGHTS, "secret1");
        ListRequestActivity list = openList(ReviewKind.EDIT);
        waitUntil(() -> loaded(list));
        rows(list).getChildAt(0).performClick();
        assertEquals(list.getString(R.string.you_do_not_have_access_to_view_details),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }
}
