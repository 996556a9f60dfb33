package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for a Firebase push message: k() is its data map, G() its notification part, which is
 * null for a data-only message. The host makes one with the constructor.
 */
public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String notificationTitle) {
        this.data = data;
        this.notification = notificationTitle == null ? null : new Notification(notificationTitle);
    }

    public Map<String, String> k() {
        return data;
    }

    public Notification G() {
        return notification;
    }

    public static class Notification {
        private final String title;

        Notification(String title) {
            this.title = title;
        }

        public String b() {
            return title;
        }
    }
}
