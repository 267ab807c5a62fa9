/*
 * Shows a signature pad with clear, back and continue buttons for the visitor held in cobaltStore.
 * Continue moves that visitor one status forward, stamps the current time, writes the visitor back
 * to the store and leaves the screen. Each view build also asks actionsCreator for contacts. The
 * store-change handler and the list click callback do no real work.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.ContactAdapter;
import com.galvirio.android.cobalt.adapter.ListAdapter;
import com.galvirio.android.cobalt.entity.EntityGuess;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.simplify.ink.InkView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class FragmentSignature extends BackHandledFragment implements ListAdapter.OnItemClickListener {
    public static final String TAG = "FragmentSignature";

    @BindView(R.id.ink) InkView signaturePad;
    @BindView(R.id.button_clear) Button clearBtn;
    @BindView(R.id.button_back) Button backBtn;
    @BindView(R.id.button_continue) Button continueBtn;

    public ContactAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signature, container, false);
        ButterKnife.bind(this, view);

        setToolbarTitle("Signature");

        clearBtn.setOnClickListener(v -> signaturePad.clear());
        // Shared by both click cases: 24-hour time, so "09:05" and "21:05" differ.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        backBtn.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });

        // The visitor is read once per view build and captured by the click handler below, so a
        // later change to the store's visitor is not seen; a null here fails only on the first
        // Continue tap.
        EntityGuess visitor = cobaltStore.getVisitor();

        // Advance the visitor status: pending -> arrived -> left
        continueBtn.setOnClickListener(v -> {
            // Example: a PENDING visitor tapped at 21:05 becomes ARRIVED with arrival time
            // "21:05"; a second visit the same way sets left time and LEFT. Any other status, such
            // as LEFT, changes nothing but is still saved before going back.
            switch (visitor.getStatus()) {
                case "PENDING":
                    visitor.setStatus("ARRIVED");
                    visitor.setArrivalTime(timeFormat.format(new Date()));
                    break;
                case "ARRIVED":
                    visitor.setLeftTime(timeFormat.format(new Date()));
                    visitor.setStatus("LEFT");
                    break;
            }

            // Saving happens in every case, even when the switch made no change.
            cobaltStore.setVisitor(visitor);
            getActivity().onBackPressed();
        });

        signaturePad.setColor(getResources().getColor(R.color.gray_very_dark));
        // The pad draws strokes between 1.5 and 6 in width, in dark gray.
        signaturePad.setMinStrokeWidth(1.5f);
        signaturePad.setMaxStrokeWidth(6f);

        // Requested on every view build; the change event it may produce is received by an empty
        // handler.
        actionsCreator.getContacts();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets both status colour slots to black while this screen is shown.
        swapStatusColor(R.color.black, R.color.black);
    }

    @Override
    public String getTagText() {
        return FragmentSignature.TAG;
    }

    @Override
    public boolean onBackPressed() {
        // Reports the back press as not consumed.
        return false;
    }

    /**
     * Subscribe to data change
     * @param event CobaltStoreChangeEvent
     */
    @Subscribe
    public void onEvent (CobaltStore.CobaltStoreChangeEvent event) {
    }

    @Override
    public void onClick(View view, int position) {
        // Only logs; a list tap has no other effect.
        Log.e(TAG, "Here");
    }
}
