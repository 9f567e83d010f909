/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging). The cloud
 * messaging service can't be had here; getToken() completes with a token made on this machine
 * (random, the same for the life of the process).
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = "local-" + UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new Task<>(TOKEN);
    }
}
