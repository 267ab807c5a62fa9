/*
 * Base class for fragments that need one device location fix or that start the patrol service,
 * using the Play services location APIs. A subclass calls requestSettings with a state. That
 * builds a one-update request and checks the location settings, and onResult then starts
 * PatrolService, calls requestLocations, or launches the settings resolution dialog, or else
 * finishes the activity. requestLocations subscribes to updates and arms an 18 s timer. A real fix
 * or the timer's placeholder location goes through onLocationChanged, which cancels the timer and
 * passes the location to onLocationReceived. The state and request fields link these steps, so
 * requestSettings must run before requestLocations.
 */
package com.galvirio.android.cobalt.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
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
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.services.PatrolService;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class FragmentLocationApi extends BackHandledFragment
        implements ResultCallback<LocationSettingsResult>, LocationListener {

    static final String TAG = "FragmentLocationApi";
    protected ActivityHome activity;
    /**
     * Posts and cancels the timeout runnable; it is created with the fragment, so it runs on the
     * looper of the thread that built the fragment.
     */
    private Handler handler = new Handler();

    public static final String STATE_DO_NOTHING = "stateDoNothing";
    public static final String STATE_GET_LOCATION = "stateGetLocation";
    public static final String STATE_GET_ACCURATE_LOCATION = "stateGetAccurateLocation";
    public static final String STATE_SERVICE_START = "stateServiceStart";
    public static final int SETTINGS_REQUEST_ID = 1338;

    /**
     * Decides what onResult does after a successful settings check; it is expected to hold one of
     * the STATE_ constants above.
     */
    private String state = STATE_DO_NOTHING;

    /**
     * Built by requestSettings and reused by requestLocations; it stays null until requestSettings
     * has run.
     */
    private LocationRequest request = null;

    /**
     * Timeout fallback: builds a location with provider "lost", latitude and longitude 0, accuracy
     * 4000 and the current time, then sends it through onLocationChanged so the subclass still
     * receives a location.
     */
    private final Runnable mExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(getActivity(), R.string.sending_dummy_location, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to retrieve location");
            Location l = new Location("lost");
            l.setLatitude(0d);
            l.setLongitude(0d);
            l.setAccuracy(4000);
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
            l.setTime(c.getTimeInMillis());

            onLocationChanged(l);
        }
    };

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps state, request and the pending timer across configuration
        // changes instead of being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onPause() {
        // Updates are removed only while the client is connected, because the fused API needs a
        // connected client for the call.
        if (getPlayServices().isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(getPlayServices(), this);
        }
        super.onPause();
    }

    /**
     * Subclass hook that receives every location passed through onLocationChanged, either a real
     * fix or the timeout placeholder.
     */
    public abstract void onLocationReceived(Location location);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Starts true and is cleared only on SUCCESS or when the resolution dialog was launched;
        // any other status code, or a failed launch, reaches the failure block below.
        boolean thingsPlumbBusted = true;
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS: {
                // On success the saved state picks the action; STATE_DO_NOTHING or any unknown
                // state does nothing but still counts as success.
                if (STATE_SERVICE_START.equals(getState())){
                    Intent intent = new Intent(getContext().getApplicationContext(), PatrolService.class);
                    intent.setAction("com.galvirio.android.cobalt.patrolservice.action.startforeground");
                    PatrolService.IS_SERVICE_RUNNING = true;
                    getActivity().startService(intent);
                } else if (STATE_GET_LOCATION.equals(getState()) ||
                        STATE_GET_ACCURATE_LOCATION.equals(getState())) {
                    requestLocations();
                }
                thingsPlumbBusted = false;
                break;
            }
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                try {
                    // Shows the system dialog for changing settings; its outcome returns to the
                    // host activity under SETTINGS_REQUEST_ID.
                    status.startResolutionForResult(getActivity(),
                            SETTINGS_REQUEST_ID);
                    thingsPlumbBusted = false;
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, e.getMessage());
                }
                break;
            }
        }

        // On failure the user sees a toast, an analytics event is logged with value 1, and the
        // host activity is finished.
        if (thingsPlumbBusted) {
            Toast.makeText(getActivity(), "Settings resolution failed", Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            bundle.putLong("value", 1);
            mFirebaseAnalytics.logEvent("PLAY_SERVICE_NOT_INSTALLED", bundle);
            getActivity().finish();
        }
    }

    private GoogleApiClient getPlayServices(){
        // The Google API client belongs to the host activity; this fragment only borrows it for
        // each call.
        return getActivityReference().getPlayServices();
    }


    @Override
    public void onLocationChanged(Location location) {
        Log.e(TAG, "Location polled: " + location.toString());
        // Cancelling the timer here means the placeholder goes out only if no fix has arrived
        // within 18 s of requestLocations.
        handler.removeCallbacks(mExpiredRunnable);
        onLocationReceived(location);
    }

    public void requestSettings(String thisState) {
        setState(thisState);

        // Both branches ask for a single high-accuracy update that expires after 10 s with a 1 s
        // interval; accurate mode only allows more batching delay, 6000 ms instead of 4000 ms.
        if (STATE_GET_ACCURATE_LOCATION.equals(thisState)) {
            request = new LocationRequest()
                    .setNumUpdates(1)
                    .setExpirationDuration(10000)
                    .setInterval(1000)
                    .setMaxWaitTime(6000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            request = new LocationRequest()
                    .setNumUpdates(1)
                    .setExpirationDuration(10000)
                    .setInterval(1000)
                    .setMaxWaitTime(4000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(request);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(getPlayServices(), builder.build());
        // The settings result is delivered to this fragment's onResult, which carries on according
        // to the state just set.
        result.setResultCallback(this);
    }

    public void requestLocations() {
        PendingResult<Status> pendingResult = LocationServices.FusedLocationApi.requestLocationUpdates(
                getPlayServices(),
                request,
                this);

        // Fall back to a dummy location if none arrives in time
        handler.postDelayed(mExpiredRunnable, 18000);

        // This callback reports whether the update request was registered, not a location; on
        // failure it shows the status message and finishes the activity.
        pendingResult.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        // No check is made here; an unknown value makes onResult do nothing after a successful
        // settings check.
        this.state = state;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The reference is kept only when the host is an ActivityHome; otherwise
        // getActivityReference fills it in later.
        if (context instanceof ActivityHome) {
            activity = (ActivityHome) context;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a pending timeout so that no placeholder location is delivered after the
        // fragment is destroyed.
        handler.removeCallbacks(mExpiredRunnable);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; getActivityReference fetches the activity again if it is needed
        // later.
        activity = null;
    }

    protected ActivityHome getActivityReference(){
        if (activity == null){
            // Lazy fallback that casts getActivity(), so it assumes the host is an ActivityHome.
            activity = (ActivityHome)getActivity();
        }
        return activity;
    }
}
