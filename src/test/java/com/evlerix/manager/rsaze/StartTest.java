/*
 * Checks that an app started with no user shows the login screen with its domain, phone and
 * password fields and its login control, using the base class's helpers.
 */
package com.evlerix.manager.rsaze;

import static org.junit.Assert.assertTrue;

import com.evlerix.manager.rsaze.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void startedLoggedOutShowsTheLoginScreen() {
        LoginActivity login = startLoggedOut();
        assertTrue(shown(login, R.id.ngla_met_domain_app));
        assertTrue(shown(login, R.id.ngla_met_phone_number));
        assertTrue(shown(login, R.id.ngla_met_password));
        assertTrue(shown(login, R.id.ngla_tv_login));
    }
}
