// Stand-in for the Mapbox Android SDK 4.2 MapboxAccountManager (com.mapbox.mapboxsdk:mapbox-android-sdk): no token check, no telemetry.
package com.mapbox.mapboxsdk;

import android.content.Context;

public class MapboxAccountManager {

    public static MapboxAccountManager start(Context context, String accessToken) {
        // Makes a new instance on every call, where the real start returns one shared instance.
        return new MapboxAccountManager();
    }
}
