// Stand-in for Firebase Cloud Messaging's message type (a Google push service, not reachable
// here): the host builds messages itself to hand to FirebaseMessagingService.onMessageReceived.
package com.google.firebase.messaging;

public class RemoteMessage {

    private final Notification notification;

    /** A null notification makes a data-only message. */
    public RemoteMessage(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
