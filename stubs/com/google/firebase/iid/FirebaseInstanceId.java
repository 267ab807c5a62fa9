// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the token is a random UUID made once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;
    private final String mToken = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /**
     * Never null here, unlike the real getToken, which can return null before a token exists.
     */
    public String getToken() {
        return mToken;
    }
}
