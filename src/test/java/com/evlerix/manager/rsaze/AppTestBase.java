/*
 * Shared base for the Robolectric tests. Before each test ManagerServer is reset and started, and
 * after it the server is stopped. The helpers drive the app as a user would. Screens are built by
 * hand from the intents the app records, since Robolectric only records startActivity calls.
 * waitUntil is what lets replies from OkHttp's threads reach the main looper. logIn chains
 * startLoggedOut, typeLogin and follow to reach MainActivity.
 */
package com.evlerix.manager.rsaze;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlerix.manager.rsaze.activity.LoginActivity;
import com.evlerix.manager.rsaze.activity.MainActivity;
import com.evlerix.manager.rsaze.activity.SplashScreenActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ManagerServer;

/**
 * Runs the app as Android would under Robolectric, against the company server stand-in.
 */
public abstract class AppTestBase {
    /**
     * Phone numbers of the two ManagerServer users the tests log in as; ALL_RIGHTS logs in with
     * secret1 and NO_EXPENSES with secret2.
     */
    protected static final String ALL_RIGHTS = "09120000001";
    protected static final String NO_EXPENSES = "09120000002";

    @Before
    public void startServer() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Resetting before start stops data changed by an earlier test, such as a request marked
        // approved or a permission removed, from carrying over.
        ManagerServer.reset();
        ManagerServer.start();
    }

    @After
    public void stopServer() {
        ManagerServer.stop();
    }

    /** Idles the main looper until the condition holds; replies arrive from OkHttp's threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out waiting");
            // Advancing the clock also runs frames (layout, drawing) and delayed tasks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep gives OkHttp's threads time to post their replies onto the main
                // looper before the looper is idled again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the last reply posted, so the screen has settled when the
        // caller resumes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the app started last, once it has, checking its class. */
    public static <T extends Activity> T follow(Class<T> expected) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peek only looked at, so a later follow
        // waits for the next one.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    protected static LoginActivity startLoggedOut() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return follow(LoginActivity.class);
    }

    protected static void typeLogin(LoginActivity login, String domain, String phone, String password) {
        ((TextView) login.findViewById(R.id.ngla_met_domain_app)).setText(domain);
        ((TextView) login.findViewById(R.id.ngla_met_phone_number)).setText(phone);
        ((TextView) login.findViewById(R.id.ngla_met_password)).setText(password);
        login.findViewById(R.id.ngla_tv_login).performClick();
    }

    /** Logs in through the login screen and the splash screen, as a user would. */
    protected static MainActivity logIn(String phone, String password) {
        LoginActivity login = startLoggedOut();
        typeLogin(login, ManagerServer.HOST, phone, password);
        // The login screen finishes once the credentials are accepted; the app then starts the
        // splash screen, which opens MainActivity.
        waitUntil(login::isFinishing);
        follow(SplashScreenActivity.class);
        return follow(MainActivity.class);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returns false both for a missing view and for one that is hidden, whether by itself or
        // through a parent.
        return view != null && view.isShown();
    }
}
