// Stand-in for the Mapbox Android SDK 4.2 MapboxAccountManager (com.mapbox.mapboxsdk:mapbox-android-sdk): keeps the access token, no telemetry.
package com.mapbox.mapboxsdk;

import android.content.Context;

public class MapboxAccountManager {

    private static MapboxAccountManager sInstance;
    private final String mAccessToken;

    private MapboxAccountManager(String accessToken) {
        mAccessToken = accessToken;
    }

    public static MapboxAccountManager start(Context context, String accessToken) {
        sInstance = new MapboxAccountManager(accessToken);
        return sInstance;
    }
}
