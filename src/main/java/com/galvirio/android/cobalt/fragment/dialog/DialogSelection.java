/*
 * Shows a single-choice list and applies the chosen row when OK is pressed. For the
 * client-selection type the rows are the clients from PatrolStore. Each row click comes back
 * through the adapter and stores its position, and OK sets that client in PatrolStore and notifies
 * the target fragment. Any other type shows an empty list, and OK only closes the dialog.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.ListAdapter;
import com.galvirio.android.cobalt.adapter.RadioListAdapter;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.entity.EntityList;
import com.galvirio.android.cobalt.entity.crisis.EntityClient;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;
import com.galvirio.android.cobalt.store.PatrolStore;

import java.util.ArrayList;

/**
 * Project Cobalt
 */

public class DialogSelection extends DialogFragment implements ListAdapter.OnItemClickListener {

    private static final String TAG = "DialogSelection";
    private Dispatcher dispatcher;
    private PatrolStore patrolStore;

    public static final String TYPE_SELECT_CLIENT = "typeSelectClient";

    private String type;
    private DialogCallBackListener mListener;

    /**
     * Rows of the list; it stays empty unless the type is client selection, and the adapter is
     * given this same list.
     */
    private ArrayList<EntityList> mItems = new ArrayList<>();
    public RadioListAdapter adapter;

    /**
     * Index of the last clicked row; -1 until a row is clicked.
     */
    private int selectedPosition = -1;

    @BindView(R.id.listview)
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        dispatcher = Dispatcher.get();
        patrolStore = PatrolStore.get(dispatcher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_selection, container, false);
        ButterKnife.bind(this, view);

        type = getArguments().getString("type");

        if (TYPE_SELECT_CLIENT.equals(type)) {
            mItems = new ArrayList<>();
            // Fills a fresh list, so adding to it here does not change the list returned by the
            // store.
            mItems.addAll(patrolStore.getClients());
        }

        adapter = new RadioListAdapter(getContext(), R.layout.radio_adapter_item, R.id.dialo_text, mItems, this);
        listView.setAdapter(adapter);
        mListener = (DialogCallBackListener) getTargetFragment();

        return view;
    }

    @OnClick(R.id.ok_button)
    public void clickOkButton() {

        if (type.equals(DialogSelection.TYPE_SELECT_CLIENT)) {
            Log.e(TAG, "Selected position: " + selectedPosition);
            // nothing to apply while no row has been picked
            if (selectedPosition >= 0) {
                // Rows are cast back to EntityClient, since for this type they come from
                // getClients.
                patrolStore.setClient((EntityClient) mItems.get(selectedPosition));
                mListener.onDialogInteraction(type);
            }
        }

        // Closes on OK whether or not a client was applied.
        dismissAllowingStateLoss();
    }

    public static DialogSelection newInstance(String type) {
        DialogSelection f = new DialogSelection();
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (DialogCallBackListener) getTargetFragment();
    }

    /**
     * Called by the adapter on row clicks; it only remembers the position, so nothing is applied
     * until OK.
     */
    @Override
    public void onClick(View view, int position) {
        selectedPosition = position;
    }


}
