// Stand-in for Firebase Cloud Messaging's service base class (a Google push service, not
// reachable here): nothing calls these callbacks except the host, which delivers messages and
// tokens by calling them directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
