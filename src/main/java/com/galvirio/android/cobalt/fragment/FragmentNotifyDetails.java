/*
 * Shows the title of one stored notification and posts it when the post button is pressed. The
 * index comes from the "key-selected-item" argument set by FragmentNotification; without arguments
 * it stays 0 and the first notification is shown. Pressing post sends that notification's ID
 * through actionsCreator, and the next store change event shows a "Success" toast and navigates
 * back.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.store.CobaltStore;

import org.greenrobot.eventbus.Subscribe;

public class FragmentNotifyDetails extends BackHandledFragment {

    public static final String TAG = "FragmentNotifyDetails";
    /**
     * Index into cobaltStore's notifications; defaults to 0 when no arguments were set.
     */
    private int selectedPosition;

    @BindView(R.id.title)
    TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify_details, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null){
            selectedPosition = getArguments().getInt("key-selected-item");
        }

        title.setText(cobaltStore.getNotification(selectedPosition).getTitle());

        return view;
    }

    @OnClick(R.id.post_but)
    public void sendNotification() {
        // The ID is looked up at click time from the store, using the same index as the title.
        actionsCreator.postNotification(cobaltStore.getNotification(selectedPosition).getId());
        startLoading();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void onEvent(CobaltStore.CobaltStoreChangeEvent event) {
        // Any CobaltStoreChangeEvent delivered here shows the toast and goes back, whichever
        // action caused it.
        Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
        getActivity().onBackPressed();
        // Ends the loading state begun in sendNotification.
        endLoading();
    }
}
