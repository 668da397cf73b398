/*
 * Opens the two detail screens straight from intents after logging in and checks what they show
 * against ManagerServer's data. The tests cover fields and row counts, approval and rejection that
 * change the request's status on the server, a retry after a failed call, action buttons that
 * depend on accept permissions, and the full-screen receipt image zooming under a two-finger
 * pinch. Extras go under the keys the activities read: q6 to q9 for requests, and q14, q15 and q8
 * for expenses.
 */
package com.evlerix.manager.rsaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerix.manager.rsaze.activity.DetailRequestActivity;
import com.evlerix.manager.rsaze.activity.DetailRequestExpenseActivity;
import com.evlerix.manager.rsaze.activity.FullScreenImageActivity;
import com.evlerix.manager.rsaze.activity.MainActivity;
import com.evlerix.manager.rsaze.utility.ReviewKind;
import com.evlerix.manager.rsaze.utility.ScreenAction;
import com.evlerix.manager.rsaze.utility.ZoomableImageView;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import server.ManagerServer;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTestBase {

    /**
     * The q8 date is 3 × 86,400,000 ms, three days, in the past, which the screen shows as "3"
     * followed by day_ago. The method waits until the item layout is shown, so the assertions see
     * loaded data.
     */
    static DetailRequestActivity openDetail(int id, ReviewKind kind, String name) {
        Intent intent = new Intent().putExtra("q9", id).putExtra("q6", kind.name()).putExtra("q7", name)
                .putExtra("q8", new Date(System.currentTimeMillis() - 3 * 86_400_000L));
        DetailRequestActivity detail = Robolectric.buildActivity(DetailRequestActivity.class, intent).setup().get();
        waitUntil(() -> shown(detail, R.id.reda_ll_all_item));
        return detail;
    }

    /**
     * The expense screen takes its id and name under q15 and q14 and a q8 date of now, and waits
     * on its own item layout in the same way.
     */
    static DetailRequestExpenseActivity openExpense(int id, String name) {
        Intent intent = new Intent().putExtra("q15", id).putExtra("q14", name).putExtra("q8", new Date());
        DetailRequestExpenseActivity detail = Robolectric.buildActivity(DetailRequestExpenseActivity.class, intent).setup().get();
        waitUntil(() -> shown(detail, R.id.redta_ll_all_item));
        return detail;
    }

    /**
     * Counts the adapter's items, not laid-out rows, so it needs no layout pass.
     */
    static int rowCount(android.app.Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void invoiceDetailShowsTheUnitAndPaymentsAndApprovalClosesIt() {
        MainActivity main = logIn(ALL_RIGHTS, "secret1");
        DetailRequestActivity detail = openDetail(101, ReviewKind.ACCEPT, "Invoice A-101 - Hosseini");
        assertEquals("Invoice A-101 - Hosseini", text(detail, R.id.reda_tv_name));
        assertEquals("3 " + detail.getString(R.string.day_ago), text(detail, R.id.reda_tv_date));
        assertEquals("A-101", text(detail, R.id.reda_tv_unit_name));
        assertEquals(detail.getString(R.string.rial_, "3,825,000,000"), text(detail, R.id.reda_tv_sum_price));
        assertEquals(detail.getString(R.string.meter_, "85"), text(detail, R.id.reda_tv_sum_meter));
        assertEquals("Parking, Storage room", text(detail, R.id.reda_tv_join_features));
        assertEquals(1, rowCount(detail, R.id.reda_rv_payments));
        assertTrue(shown(detail, R.id.reda_ll_all_btn));

        // Approving sends the request to the server and closes the screen; the status check then
        // reads the server's copy of request 101.
        detail.findViewById(R.id.reda_btn_approval_request).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("approved", ManagerServer.request(101).get("status").getAsString());

        // Back on the home screen, its refresh no longer lists the approved invoice.
        Robolectric.buildActivity(MainActivity.class, main.getIntent().putExtra("q18", false)).setup();
        MainActivity refreshed = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        waitUntil(() -> text(refreshed, R.id.mya_btn_request_accept).equals(refreshed.getString(R.string.show_all_, "11")));
    }

    @Test
    public void aFailedApprovalOffersARetryThatSendsItAgain() {
        logIn(ALL_RIGHTS, "secret1");
        DetailRequestActivity detail = openDetail(101, ReviewKind.ACCEPT, "Invoice A-101 - Hosseini");
        // Stopping the server makes the approval call fail, so the screen stays open and shows a
        // dialog. Restarting the server before tapping the positive button lets the resent call
        // succeed.
        ManagerServer.stop();
        detail.findViewById(R.id.reda_btn_approval_request).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(detail.isFinishing());
        ManagerServer.start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("approved", ManagerServer.request(101).get("status").getAsString());
    }

    @Test
    public void editRequestRejectSendsTheEditRejection() {
        logIn(ALL_RIGHTS, "secret1");
        DetailRequestActivity detail = openDetail(201, ReviewKind.EDIT, "Edit A-103 - Hosseini");
        // Request 201 is an edit request, shown with three payment rows where invoice 101 has one.
        assertEquals(3, rowCount(detail, R.id.reda_rv_payments));
        // On an edit request the disapproval button sends a rejection, which the server records as
        // rejected.
        detail.findViewById(R.id.reda_btn_disapproval_request).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("rejected", ManagerServer.request(201).get("status").getAsString());
    }

    @Test
    public void approvalButtonsNeedTheMatchingAcceptPermission() {
        // Removing ACCEPT_EDITS from the user before logging in keeps it out of the permissions
        // the app stores. Only the edit screen loses its buttons; the invoice screen, of kind
        // ACCEPT, keeps them.
        ManagerServer.user(ALL_RIGHTS).getAsJsonArray("permissions").remove(new JsonPrimitive(ScreenAction.ACCEPT_EDITS.name()));
        logIn(ALL_RIGHTS, "secret1");
        assertFalse(shown(openDetail(201, ReviewKind.EDIT, "Edit A-103 - Hosseini"), R.id.reda_ll_all_btn));
        assertTrue(shown(openDetail(101, ReviewKind.ACCEPT, "Invoice A-101 - Hosseini"), R.id.reda_ll_all_btn));
    }

    @Test
    public void expenseDetailShowsItsListsSumsAndTotalAndApprovalClosesIt() {
        logIn(ALL_RIGHTS, "secret1");
        DetailRequestExpenseActivity detail = openExpense(301, "Cement");
        assertEquals(detail.getString(R.string.request_approval_by_, "Cement"), text(detail, R.id.redta_tv_name_applicant));
        assertEquals(detail.getString(R.string.rial_, "1,000"), text(detail, R.id.redta_tv_price_main_expense));
        assertEquals("Mellat", text(detail, R.id.redta_tv_name_bank_account));
        assertEquals("Cement purchase", text(detail, R.id.redta_tv_description_main_expense));
        assertEquals(1, rowCount(detail, R.id.redta_rv_miscellaneous_expenses));
        assertEquals(1, rowCount(detail, R.id.redta_rv_move_to_other_account));
        assertEquals(detail.getString(R.string.rial_, "50"), text(detail, R.id.redta_tv_sum_price_other_expense));
        assertEquals(detail.getString(R.string.rial_, "250"), text(detail, R.id.redta_tv_sum_price_move_to_bank));
        // The total 1,300 is the main expense of 1,000, plus the miscellaneous sum of 50, plus the
        // transfers sum of 250.
        assertEquals(detail.getString(R.string.rial_, "1,300"), text(detail, R.id.redta_tv_sum_all_price));
        assertTrue(shown(detail, R.id.redta_ll_all_btn));

        detail.findViewById(R.id.redta_btn_approval_request).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("approved", ManagerServer.request(301).get("status").getAsString());
    }

    @Test
    public void emptyExpenseListsAreHiddenAndButtonsNeedAcceptExpenses() {
        // For the NO_EXPENSES user, expense 302 has both extra lists hidden and no action buttons,
        // since the user lacks the accept permission for expenses.
        logIn(NO_EXPENSES, "secret2");
        DetailRequestExpenseActivity detail = openExpense(302, "Rebar");
        assertFalse(shown(detail, R.id.redta_ll_all_item_miscellaneous_expenses));
        assertFalse(shown(detail, R.id.redta_ll_all_item_move_to_other_account));
        assertEquals(detail.getString(R.string.rial_, "10,500,000"), text(detail, R.id.redta_tv_sum_all_price));
        assertFalse(shown(detail, R.id.redta_ll_all_btn));
    }

    @Test
    public void receiptImageFillsTheScreenAndZoomsOnAPinch() {
        logIn(ALL_RIGHTS, "secret1");
        DetailRequestExpenseActivity detail = openExpense(301, "Cement");
        // The view-image button starts FullScreenImageActivity with the image path under q16.
        detail.findViewById(R.id.redta_btn_view_image).performClick();
        FullScreenImageActivity full = follow(FullScreenImageActivity.class);
        assertEquals("images/receipt.png", full.getIntent().getStringExtra("q16"));
        ZoomableImageView image = (ZoomableImageView) ((FrameLayout) full.findViewById(R.id.frame_full_image_screen)).getChildAt(0);
        // The zoomable view is as wide as the display in pixels.
        assertEquals(full.getResources().getDisplayMetrics().widthPixels, image.getLayoutParams().width);
        // Waits until the drawable on the view is Picasso's, checked by its simple class name.
        waitUntil(() -> {
            Drawable drawable = image.getDrawable();
            return drawable != null && drawable.getClass().getSimpleName().equals("PicassoDrawable");
        });

        // Spreading two fingers from 100 px to 300 px apart, three times the starting distance,
        // must leave the scale above 1.5.
        pinch(image, 100, 300);
        assertTrue(image.getScale() > 1.5f);
    }

    /**
     * Feeds the view a whole gesture: the first finger goes down, then the second at pointer index
     * 1, then ten moves widen the span in equal steps, and the fingers lift in reverse order.
     * Event times rise from t to t + 410 ms, so each event comes after the one before.
     */
    private static void pinch(ZoomableImageView view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        float cx = 300, cy = 300;
        view.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, props, cx, cy, from));
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action, marking
        // the second finger as the one going down.
        view.onTouchEvent(event(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, cx, cy, from));
        for (int i = 1; i <= 10; i++) {
            // Step i sets the span to from + (to − from) · i / 10. With 100 and 300, step 5 gives
            // 200, so the fingers sit at x 200 and 400.
            view.onTouchEvent(event(t + 10 + i * 20, MotionEvent.ACTION_MOVE, 2, props, cx, cy, from + (to - from) * i / 10));
        }
        view.onTouchEvent(event(t + 400, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, cx, cy, to));
        view.onTouchEvent(event(t + 410, MotionEvent.ACTION_UP, 1, props, cx, cy, to));
    }

    /**
     * Places the two pointers span apart, level on y, on either side of (cx, cy). With a count of
     * 1 only the first pointer is used, so the lone starting finger sits at cx − span / 2, which
     * is 250 for a span of 100.
     */
    private static MotionEvent event(long time, int action, int count, MotionEvent.PointerProperties[] props, float cx, float cy, float span) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = cx - span / 2;
        coords[0].y = cy;
        coords[1].x = cx + span / 2;
        coords[1].y = cy;
        // The arguments after the coords are meta state, button state, x and y precision, device
        // id, edge flags, source and flags; all are zero except the two precisions, which are 1.
        return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
