// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): topic subscriptions are only logged.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {

    private static FirebaseMessaging sInstance;

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribeToTopic " + topic);
    }
}
