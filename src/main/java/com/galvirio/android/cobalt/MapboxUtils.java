/*
 * Helpers that draw patrol data on a map. simplify reduces a list of positions to fewer map
 * coordinates, addPolylineToMap draws each coordinate array as a line, and addTagToMap places one
 * marker per tag. The methods are static, but addTagToMap reads a static context that is set only
 * when get(Context) first builds the singleton. get must therefore run before tags are drawn.
 * Later calls to get keep the first context.
 */
package com.galvirio.android.cobalt;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.services.commons.models.Position;
import com.mapbox.services.commons.utils.PolylineUtils;
import com.galvirio.android.cobalt.entity.security.EntityNfcTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapboxUtils {

    public final static String TAG = "MapboxUtils";
    static Context context;
    private static MapboxUtils instance;

    public static MapboxUtils get(Context context) {
        if(instance == null) {
            instance = new MapboxUtils(context);
        }
        return instance;
    }
    private MapboxUtils(Context context) {
        this.context = context;
    }

    private MapboxUtils() {
    }

    /**
     * Copies the list into an array because the simplifier takes arrays, then turns each kept
     * position into a LatLng with latitude first. The tolerance 0.00002 is in the coordinates' own
     * degree units, so a larger value drops more points.
     */
    public static LatLng[] simplify(List<Position> points) {

        Position[] before=new Position[points.size()];

        for (int i = 0; i < points.size(); i++) {
            before[i] = points.get(i);
        }
        Position[] after = PolylineUtils.simplify(before, 0.00002);

        LatLng[] pointsLatLon = new LatLng[after.length];
        for (int i = 0; i < after.length; i++) {
            pointsLatLon[i] = new LatLng(after[i].getLatitude(), after[i].getLongitude());
        }
        return pointsLatLon;
    }

    /**
     * Adds one orange polyline of width 4 for each array in path and returns the created lines in
     * the same order. The returned list is the only handle to the lines drawn here. An empty path
     * returns an empty list without touching the map.
     */
    public static ArrayList<Polyline> addPolylineToMap(MapboxMap map, ArrayList<LatLng[]> path) {
        Log.d(TAG, "Updating path on the map..");
        ArrayList<Polyline> createdPaths = new ArrayList<Polyline>();
        if (path.size() > 0) {
            for (LatLng[] mPoly : path) {
                createdPaths.add(map.addPolyline(new PolylineOptions()
                        .add(mPoly)
                        .color(Color.parseColor("#FF6E38"))
                        .width(4)));
            }
        }
        return createdPaths;
    }


    /**
     * Both icons are built once and reused for every tag, and the selected pin marks a tag whose
     * isTagged() is true. Markers are keyed by serial. If two tags share a serial, both markers
     * are drawn but only the later one stays reachable through the returned map.
     */
    public static Map<String, Marker> addTagToMap(MapboxMap map, ArrayList<EntityNfcTag> tags) {

        Map<String, Marker> nfcList = new HashMap<>();

        IconFactory iconFactory = IconFactory.getInstance(context);
        Icon selectedPinIcon = iconFactory.fromDrawable(ContextCompat.getDrawable(context, R.drawable.tag_selected_pin));
        Icon notSelectedPinIcon = iconFactory.fromDrawable(ContextCompat.getDrawable(context, R.drawable.tag_pin));

        for (EntityNfcTag currentTag : tags) {

            Icon icon = currentTag.isTagged() ? selectedPinIcon : notSelectedPinIcon;

            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.valueOf(currentTag.getLatitude()), Double.valueOf(currentTag.getLongitude())))
                    .title(currentTag.getSerial())
                    .icon(icon)
                    .snippet(currentTag.getDescription()));

           nfcList.put(currentTag.getSerial(), marker);
        }

        return nfcList;
    }
}
