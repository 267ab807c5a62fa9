// Stand-in for the Mapbox Android SDK 4.x LocationServices: the map here draws no user location, so it holds nothing.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public class LocationServices {

    private static LocationServices sInstance;

    private LocationServices() {
    }

    public static synchronized LocationServices getLocationServices(Context context) {
        if (sInstance == null) {
            sInstance = new LocationServices();
        }
        return sInstance;
    }
}
