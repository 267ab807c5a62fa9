// Stand-in for the Mapbox Android SDK 4.x MapboxMap: renders nothing, keeps the markers and polylines added to it.
package com.mapbox.mapboxsdk.maps;

import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {

    private final UiSettings mUiSettings = new UiSettings();
    private final TrackingSettings mTrackingSettings = new TrackingSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private OnMapClickListener mOnMapClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    MapboxMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public TrackingSettings getTrackingSettings() {
        return mTrackingSettings;
    }

    /**
     * Kept but never called, since this map takes no touches.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /**
     * The listener is dropped; Mapbox keeps it and calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        mInfoWindowAdapter = infoWindowAdapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return mInfoWindowAdapter;
    }

    /**
     * Does nothing, so no user location is shown, unlike Mapbox.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = markerOptions.getMarker();
        marker.setMapboxMap(this);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions polylineOptions) {
        Polyline polyline = polylineOptions.getPolyline();
        mPolylines.add(polyline);
        return polyline;
    }

    /**
     * The polyline already holds its new points, and nothing is drawn from them.
     */
    public void updatePolyline(Polyline polyline) {
    }

    public void removeAnnotations() {
        mMarkers.clear();
        mPolylines.clear();
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public List<Polyline> getPolylines() {
        return mPolylines;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }
}
