// Stand-in for the Mapbox Android SDK 4.x LatLng.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {

    private final double mLatitude;

    /**
     * The longitude is dropped, and unlike the real LatLng there is no getLongitude.
     */
    public LatLng(double latitude, double longitude) {
        mLatitude = latitude;
    }

    public double getLatitude() {
        return mLatitude;
    }
}
