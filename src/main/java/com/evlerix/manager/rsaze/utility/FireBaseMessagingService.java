/*
 * Forwards notification messages inside the app and keeps the newest push token. When a message
 * has a notification part, its title and body are copied into a NotificationModel and sent as
 * extra "q17" in a broadcast that setPackage limits to this app. Data-only messages are dropped. A
 * new token is stored in app-scope prefs under c1.
 */
package com.evlerix.manager.rsaze.utility;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import model.NotificationModel;

public class FireBaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage != null && remoteMessage.getNotification() != null) {
            Intent intent = new Intent();
            intent.setAction("com.evlerix.pari24.rsaze.s.i.MNRB");
            NotificationModel notificationModel = new NotificationModel();

            intent.setPackage(getPackageName());
            notificationModel.title = remoteMessage.getNotification().getTitle();
            notificationModel.body = remoteMessage.getNotification().getBody();
            intent.putExtra("q17", notificationModel);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        PrefsStore store = new PrefsStore(this);
        store.put(PrefsStore.PrefScope.App,"c1", s);
    }
}
