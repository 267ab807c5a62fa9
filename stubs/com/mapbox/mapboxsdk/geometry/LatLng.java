// Stand-in for the Mapbox Android SDK 4.x LatLng.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {

    private final double mLatitude;
    private final double mLongitude;

    public LatLng(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
