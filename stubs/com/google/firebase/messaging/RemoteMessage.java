package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for a Firebase push message: its data map and its notification part, which is null for
 * a data-only message. The host makes one with the constructor.
 */
public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String notificationTitle) {
        this.data = data;
        this.notification = notificationTitle == null ? null : new Notification(notificationTitle);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;

        Notification(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
