// Stand-in for the Mapbox Android SDK 4.x UiSettings: nothing is drawn, so there is no compass to show.
package com.mapbox.mapboxsdk.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean compassEnabled) {
    }
}
