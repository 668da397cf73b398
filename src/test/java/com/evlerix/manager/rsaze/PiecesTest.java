/*
 * Tests the app's smaller pieces outside its screens on objects built from the Robolectric
 * application. The push test links two steps: a token handed to onNewToken is stored under App
 * scope, and the next login sends it, which is checked on the user stored in ManagerServer. The
 * other tests cover the elevation overlay's tinting by theme, the SMS retriever factory, and
 * LinkOpener.storeUserInfo on good and bad replies.
 */
package com.evlerix.manager.rsaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.evlerix.manager.rsaze.utility.FireBaseMessagingService;
import com.evlerix.manager.rsaze.utility.LinkOpener;
import com.evlerix.manager.rsaze.utility.PrefsStore;
import com.evlerix.manager.rsaze.utility.UserSession;
import com.google.android.material.color.MaterialColors;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.elevation.ElevationOverlay;
import app.smsretriever.SmsRetrieverClient;
import app.smsretriever.SmsRetrieverFactory;
import model.NotificationModel;
import server.ManagerServer;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest extends AppTestBase {

    @Test
    public void aPushMessageIsBroadcastInAppAndANewTokenIsSentAtTheNextLogin() {
        Application app = RuntimeEnvironment.getApplication();
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        // A message with no notification part broadcasts nothing.
        service.onMessageReceived(new RemoteMessage(null));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // A message with a notification sends exactly one broadcast, whose q17 extra carries the
        // title and body.
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("New invoice", "Invoice A-101 awaits review")));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.evlerix.pari24.rsaze.s.i.MNRB", sent.get(0).getAction());
        // The intent is limited to the app's own package, so only this app receives the broadcast.
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        NotificationModel model = sent.get(0).getParcelableExtra("q17");
        assertEquals("New invoice", model.title);
        assertEquals("Invoice A-101 awaits review", model.body);

        // The token is stored at once under App key c1. The login after it sends the token, and
        // the server records it as device_token.
        service.onNewToken("device-token-7");
        assertEquals("device-token-7", new PrefsStore(app).get(PrefsStore.PrefScope.App, "c1", ""));
        logIn(ALL_RIGHTS, "secret1");
        assertEquals("device-token-7", ManagerServer.user(ALL_RIGHTS).get("device_token").getAsString());
    }

    @Test
    public void elevationOverlayTintsOnlyTheThemesBackgroundByElevation() {
        // Theme_MaterialComponents is the dark Material theme, where the elevation overlay is
        // enabled.
        ContextThemeWrapper dark = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents);
        ElevationOverlay overlay = new ElevationOverlay(dark);
        assertTrue(overlay.isEnabled());
        int background = MaterialColors.getColor(dark, android.R.attr.colorBackground, 0);
        float density = dark.getResources().getDisplayMetrics().density;
        // Elevations are given in pixels, so dp values are multiplied by density. Only the theme
        // background is tinted, and only above zero elevation: 8dp changes it, 0 leaves it, and
        // red at 16dp comes back unchanged.
        assertNotEquals(background, overlay.overlayIfEnabled(background, 8 * density));
        assertEquals(background, overlay.overlayIfEnabled(background, 0));
        assertEquals(Color.RED, overlay.overlayIfEnabled(Color.RED, 16 * density));

        ElevationOverlay light = new ElevationOverlay(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // AppTheme has the overlay off, so even its background at 16dp comes back unchanged.
        assertFalse(light.isEnabled());
        int lightBackground = MaterialColors.getColor(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), android.R.attr.colorBackground, 0);
        assertEquals(lightBackground, light.overlayIfEnabled(lightBackground, 16 * density));
    }

    @Test
    public void smsRetrieverFactoryBuildsANewClientEachCall() {
        SmsRetrieverClient client = SmsRetrieverFactory.create(RuntimeEnvironment.getApplication());
        assertNotNull(client);
        // Two calls give unequal clients, so the factory does not cache one.
        assertNotEquals(client, SmsRetrieverFactory.create(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void storeUserInfoKeepsANonBlankTokenOnly() {
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        // A valid reply with a non-blank token stores the token under USER key a8.
        LinkOpener.storeUserInfo("{\"status\":true,\"token\":\"fresh-token\"}", session);
        assertEquals("fresh-token", session.getPrefs().get(PrefsStore.PrefScope.USER, "a8", ""));
        // A blank token, text that is not JSON and an empty string each leave the stored token as
        // it was, and none of them throws.
        LinkOpener.storeUserInfo("{\"status\":true,\"token\":\"  \"}", session);
        LinkOpener.storeUserInfo("not json", session);
        LinkOpener.storeUserInfo("", session);
        assertEquals("fresh-token", session.getPrefs().get(PrefsStore.PrefScope.USER, "a8", ""));
    }
}
