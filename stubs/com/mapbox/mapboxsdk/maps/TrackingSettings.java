// Stand-in for the Mapbox Android SDK 4.x TrackingSettings: the camera does not exist here, so there is nothing to track with.
package com.mapbox.mapboxsdk.maps;

public class TrackingSettings {

    TrackingSettings() {
    }

    public void setMyLocationTrackingMode(int myLocationTrackingMode) {
    }

    public void setMyBearingTrackingMode(int myBearingTrackingMode) {
    }
}
