/*
 * Checks the login screen from start to finish through the base class's helpers. Results are read
 * back through a fresh PrefsStore on the Robolectric application and through Robolectric's toast
 * and dialog shadows. waitUntil is used wherever the outcome arrives only after the server
 * replies.
 */
package com.evlerix.manager.rsaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evlerix.manager.rsaze.activity.LoginActivity;
import com.evlerix.manager.rsaze.activity.MainActivity;
import com.evlerix.manager.rsaze.utility.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ManagerServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Built on the same application the activities run in, so assertions read what the app itself
     * stored.
     */
    private static PrefsStore prefs() {
        return new PrefsStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rightPhoneAndPasswordSaveTheUserAndOpenTheHomeScreen() {
        MainActivity main = logIn(ALL_RIGHTS, "secret1");
        assertFalse(main.isFinishing());
        // After a good login, a1 must be "1", a2 the host typed in the domain field, and a3 any
        // non-empty string.
        assertEquals("1", prefs().get(PrefsStore.PrefScope.USER, "a1", ""));
        assertEquals(ManagerServer.HOST, prefs().get(PrefsStore.PrefScope.USER, "a2", ""));
        assertTrue(prefs().get(PrefsStore.PrefScope.USER, "a3", "").length() > 0);
    }

    @Test
    public void invalidFieldsShowTheirErrorsAndSendNothing() {
        LoginActivity login = startLoggedOut();
        // All three values are invalid, and all three errors show at once, so validation does not
        // stop at the first bad field.
        typeLogin(login, "localhost", "0912", "12345");
        assertNotNull(((TextView) login.findViewById(R.id.ngla_met_domain_app)).getError());
        assertNotNull(((TextView) login.findViewById(R.id.ngla_met_phone_number)).getError());
        assertNotNull(((TextView) login.findViewById(R.id.ngla_met_password)).getError());
        // The domain is stored only when a request is about to be sent.
        assertEquals("", prefs().get(PrefsStore.PrefScope.USER, "a2", ""));

        TextView phone = login.findViewById(R.id.ngla_met_phone_number);
        phone.setText("912");
        // Typing "912" leaves "09", so the field is reset to the 09 prefix instead of taking the
        // text.
        assertEquals("09", phone.getText().toString());
    }

    @Test
    public void thePasswordKeyboardsDoneLogsInAndItsOtherActionsDoNothing() {
        LoginActivity login = startLoggedOut();
        ((TextView) login.findViewById(R.id.ngla_met_domain_app)).setText(ManagerServer.HOST);
        ((TextView) login.findViewById(R.id.ngla_met_phone_number)).setText(ALL_RIGHTS);
        TextView password = login.findViewById(R.id.ngla_met_password);
        password.setText("secret1");
        // A soft keyboard's action comes with no key event.
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        // a2 is still empty, which shows that GO sent no request.
        assertEquals("", prefs().get(PrefsStore.PrefScope.USER, "a2", ""));
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The login screen finishing is the sign that Done sent the request and it succeeded.
        waitUntil(login::isFinishing);
        assertEquals("1", prefs().get(PrefsStore.PrefScope.USER, "a1", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        LoginActivity login = startLoggedOut();
        typeLogin(login, ManagerServer.HOST, ALL_RIGHTS, "wrong-password");
        // The toast appears only after the server's reply, so the test waits for it before
        // asserting.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong mobile number or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login stores no user.
        assertEquals("", prefs().get(PrefsStore.PrefScope.USER, "a1", ""));
    }

    @Test
    public void unreachableServerOffersARetry() {
        // With the server stopped, the request cannot connect.
        ManagerServer.stop();
        LoginActivity login = startLoggedOut();
        typeLogin(login, ManagerServer.HOST, ALL_RIGHTS, "secret1");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(login.isFinishing());
        // A failed connection shows a dialog instead of a toast and leaves the login screen open
        // for a retry.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
