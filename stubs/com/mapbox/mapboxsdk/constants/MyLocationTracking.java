// Stand-in for the Mapbox Android SDK 4.x MyLocationTracking modes.
package com.mapbox.mapboxsdk.constants;

public class MyLocationTracking {
    public static final int TRACKING_FOLLOW = 0x00000004;
}
