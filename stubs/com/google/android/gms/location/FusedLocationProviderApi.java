// Stand-in for Google Play services' FusedLocationProviderApi (play-services-location): updates come from the GPS provider of android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A new request for the same listener replaces the old one. The last known GPS fix, if any, is
     * delivered first; the request ends after its number of updates.
     */
    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, final LocationRequest request,
                                                        final LocationListener listener) {
        // The client's connection is not checked in this stub, where the library throws
        // IllegalStateException if the client is not connected yet.
        removeLocationUpdates(client, listener);
        final android.location.LocationListener androidListener = new android.location.LocationListener() {
            private int mCount = 0;

            @Override
            public void onLocationChanged(Location location) {
                if (++mCount >= request.mNumUpdates) {
                    removeLocationUpdates(client, listener);
                }
                listener.onLocationChanged(location);
            }
        };
        mListeners.put(listener, androidListener);
        LocationManager manager = getLocationManager(client);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.mInterval, 0, androidListener, Looper.getMainLooper());
        final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mListeners.get(listener) == androidListener) {
                        androidListener.onLocationChanged(last);
                    }
                }
            });
        }
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener androidListener = mListeners.remove(listener);
        if (androidListener != null) {
            getLocationManager(client).removeUpdates(androidListener);
        }
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }
}
