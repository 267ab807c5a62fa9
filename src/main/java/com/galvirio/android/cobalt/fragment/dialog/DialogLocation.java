/*
 * Obtains one device location for a subclass, which receives it through onLocationReceived.
 * requestSettings must run first: it builds the shared request and checks the location settings,
 * and onResult then calls requestLocations, hands a settings prompt to the host activity, or
 * finishes that activity. requestLocations starts updates and a 10 second timer, and whichever
 * comes first reaches onLocationReceived: a real fix through onLocationChanged, or the timer's
 * placeholder location. The Google API client always comes from the host ActivityHome.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.galvirio.android.cobalt.activity.ActivityHome;

/**
 * Logique de création de la demande de localisation
 */
public abstract class DialogLocation extends DialogFragment implements ResultCallback<LocationSettingsResult>,LocationListener {
    /**
     * Request code given to startResolutionForResult, so the host activity receives the outcome of
     * the settings prompt under this value.
     */
    public static final int SETTINGS_REQUEST_ID = 1338;
    static final String TAG = "DialogLocation";
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * and the expiry runnable runs there.
     */
    private Handler handler = new Handler();
    protected ActivityHome activity;

    public DialogLocation() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Removing updates on a disconnected client would fail, so this is skipped then; the
        // expiry runnable is not removed here and can still fire after pause, until detach.
        if(getPlayServices().isConnected()) {
            /* Retrait de la demande de location */
            LocationServices.FusedLocationApi.removeLocationUpdates(getPlayServices(), this);
        }
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResult(LocationSettingsResult result) {
        // Stays true unless a branch succeeds, so any other status code, or a failure to launch
        // the prompt, ends in the toast and the host activity finishing.
        boolean thingsPlumbBusted = true;
        switch (result.getStatus().getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                requestLocations();
                thingsPlumbBusted = false;
                break;
            // Settings can be fixed through a system prompt; this method does not call
            // requestLocations in this case.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult()
                    result.getStatus().startResolutionForResult(
                            getActivity(), SETTINGS_REQUEST_ID);
                    thingsPlumbBusted = false;
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, e.getMessage());
                }

                break;
        }
        if(thingsPlumbBusted) {
            Toast.makeText(getActivity(), "Settings resolution failed", Toast.LENGTH_LONG).show();
            getActivityReference().finish();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        //Stop waiting for a location
        Log.e(TAG, "Retrieved Location Success");
        // Removing the pending timer keeps the placeholder location from also being delivered
        // after a real fix.
        handler.removeCallbacks(mExpiredRunnable);
        onLocationReceived(location);
    }

    private GoogleApiClient getPlayServices(){
        return getActivityReference().getPlayServices();
    }

    /**
     * Receives either a real fix or, on timeout, the placeholder built by mExpiredRunnable.
     */
    public abstract void onLocationReceived(Location location);

    /**
     * Set by requestSettings and sent by requestLocations; it stays null until requestSettings has
     * run.
     */
    private LocationRequest request = null;
    public void requestSettings(){
        // At most one update, a 1 second interval and expiry after 10 seconds, which matches the
        // 10 second delay of the timer posted in requestLocations.
        request = new LocationRequest()
                .setNumUpdates(1)
                .setExpirationDuration(10000L) /* 10sec */
                .setInterval(1000L) /* 1sec */
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder b = new LocationSettingsRequest
                .Builder()
                .addLocationRequest(request);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(getPlayServices(), b.build());
        result.setResultCallback(this);
    }

    public void requestLocations( ) {
        PendingResult<Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(getPlayServices(), request, this);
        // Posted as soon as the request is sent; only onLocationChanged or onDetach removes it.
        handler.postDelayed(mExpiredRunnable, 10000L);
        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // A failed request shows its status message and finishes the host activity instead
                // of waiting for the timer.
                if (status.isSuccess()) {
                    Log.e(TAG, "Request Location success");
                } else {
                    Toast.makeText(getActivityReference(), status.getStatusMessage(), Toast.LENGTH_LONG).show();
                    Log.e(TAG, "Request Location failure: " + status.getStatusMessage());
                    getActivityReference().finish();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an ActivityHome host is stored here; otherwise getActivityReference casts
        // getActivity on first use.
        if (context instanceof ActivityHome) {
            activity = (ActivityHome) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the runnable keeps it from calling onLocationReceived once the fragment has
        // lost its activity.
        handler.removeCallbacks(mExpiredRunnable);
        activity = null;
    }

    /**
     * Falls back to getActivity when no reference was stored, and caches the cast result for later
     * calls.
     */
    protected ActivityHome getActivityReference(){
        if(activity == null)
            activity = (ActivityHome) getActivity();
        return activity;
    }

    // Fallback when no location arrived in time: send an empty location
    private final Runnable mExpiredRunnable = new Runnable() {
        public void run() {
            Toast.makeText(getActivity(),"Sending dummy location..",Toast.LENGTH_LONG).show();
            Log.e(TAG, "Unable to retrieve location");
            // A Location built only from a provider name carries no fix; subclasses can tell it
            // apart by the provider "lost".
            Location defaultLocation = new Location("lost");
            onLocationReceived(defaultLocation);
        }
    };

}
