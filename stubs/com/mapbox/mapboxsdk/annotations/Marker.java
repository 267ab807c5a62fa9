// Stand-in for the Mapbox Android SDK 4.x Marker.
package com.mapbox.mapboxsdk.annotations;

import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private Icon mIcon;
    private MapboxMap mMapboxMap;

    Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mIcon = options.mIcon;
    }

    public void setMapboxMap(MapboxMap mapboxMap) {
        mMapboxMap = mapboxMap;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public Icon getIcon() {
        return mIcon;
    }

    public void setIcon(Icon icon) {
        mIcon = icon;
    }

    /**
     * The view the map's info window adapter makes for this marker, or null without an adapter.
     */
    public View getInfoWindow() {
        MapboxMap.InfoWindowAdapter adapter = mMapboxMap.getInfoWindowAdapter();
        return adapter == null ? null : adapter.getInfoWindow(this);
    }
}
