package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging's topic calls: E subscribes to a topic and H unsubscribes,
 * and the set of subscribed topics is kept in memory.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    public final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void E(String topic) {
        topics.add(topic);
    }

    public synchronized void H(String topic) {
        topics.remove(topic);
    }
}
