/*
 * Registers an NFC tag with a name and a location in three steps. onNfcReceive stores the tag id
 * and, after 200 ms, shows a DialogInput for the tag name. A "managerTagName" result requests a
 * location. onLocationReceived then puts the stored id into patrolStore and calls
 * actionsCreator.registerTag. Loading starts when the location is requested and ends on a
 * PatrolUpdate, an ErrorMessageEvent or a dismissed dialog. onResume restores that state from
 * whether patrolStore still holds a tag.
 */
package com.galvirio.android.cobalt.fragment;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.Pulse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.fragment.dialog.DialogInput;
import com.galvirio.android.cobalt.store.PatrolStore;
import com.galvirio.android.cobalt.store.Store;

import org.greenrobot.eventbus.Subscribe;

/**
 * This fragment is for setting the new tag address
 */
public class FragmentPatrolManager extends FragmentNfc {
    public static final String TAG = "FragmentPatrolManager";

    ProgressBar progressBar;
    private DialogInput dialogInput;

    /**
     * Stays empty until the first scan; a location arriving before any scan stores "" as the tag.
     */
    private String tagId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patrol_manager, container, false);
        setToolbarTitle("");
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminateDrawable(new Pulse());
        return view;
    }

    /**
     * Left empty without calling super, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNfcReceive(String id) {
        Log.e(TAG, "NFC Retrieved ----> " + id);
        tagId = id; // Saved the tag id

        new Handler().postDelayed(() -> {
            // Showing the dialog only when none is visible keeps repeated scans from stacking
            // dialogs; a later scan still overwrites tagId.
            if (dialogInput == null || !dialogInput.isVisible()) {
                // The second argument is the same string onDialogInteraction matches to move on to
                // the location step.
                dialogInput = DialogInput.newInstance(getString(R.string.set_tag_name), "managerTagName");
                dialogInput.setTargetFragment(this, 0);
                // commitAllowingStateLoss avoids an IllegalStateException if the post fires after
                // the host saved its state, at the cost of the dialog not being restored.
                getFragmentManager().beginTransaction().add(dialogInput, "FRAGMENT_NFC_DIALOG").commitAllowingStateLoss();
            }
        }, 200);
    }

    @Override
    public void onLocationReceived(Location location) {
        Log.e(TAG, "Received location: " + location.toString());
        // The tag is stored before the request is sent, so onResume sees a non-null tag and keeps
        // showing loading until a result event arrives.
        patrolStore.setTag(tagId);
        actionsCreator.registerTag(location);
    }

    @Override
    public void onResume() {
        super.onResume();
        Object pending = patrolStore.getTag();

        // A non-null tag means a registration was started and has not been reported back here, so
        // the loader is shown again after returning to the screen.
        if (pending != null) {
            startLoading();
        } else {
            endLoading();
        }

        swapStatusColor(R.color.gray_very_dark, R.color.gray_darker);
    }

    @Override
    public void onDialogInteraction(String eventName) {
        // Dialog interaction for the settings
        if (eventName == null) {
            // A null event name means the dialog closed without a result, so loading stops and no
            // location is requested.
            endLoading();
        } else if (eventName.equals("managerTagName")) {
            // Only this name leads to a location request; any other non-null name is ignored.
            requestSettings(STATE_GET_LOCATION);
            startLoading();
        }
    }

    /**
     * A separate subscription for the patrol store changes
     * @param event PatrolStore.PatrolUpdate
     */
    @Subscribe
    public void onEvent (PatrolStore.PatrolUpdate event) {
        // Any PatrolUpdate is treated as a finished registration.
        Toast.makeText(getContext(), "Register", Toast.LENGTH_LONG).show();
        endLoading();
    }

    @Subscribe
    @Override public void onEvent(Store.ErrorMessageEvent event) {
        String message = event.errorMsg;
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        endLoading();
    }
}
