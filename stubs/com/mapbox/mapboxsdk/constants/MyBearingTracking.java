// Stand-in for the Mapbox Android SDK 4.x MyBearingTracking modes.
package com.mapbox.mapboxsdk.constants;

public class MyBearingTracking {
    public static final int GPS = 0x00000008;
}
