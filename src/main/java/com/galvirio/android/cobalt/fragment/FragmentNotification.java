/*
 * Shows the store's notifications in a vertical list and opens a detail screen when one is tapped.
 * onCreateView binds the views, wraps cobaltStore.getNotifications() in a CrisisListAdapter, asks
 * actionsCreator for notification templates and starts the loading state. When a
 * CobaltStoreChangeEvent arrives at the subscribed method, the adapter redraws from the same store
 * collection and loading ends.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.CrisisListAdapter;
import com.galvirio.android.cobalt.adapter.ListAdapter;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.util.DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;

public class FragmentNotification extends BackHandledFragment implements ListAdapter.OnItemClickListener {

    public static final String TAG = "FragmentNotifyTemplate";

    @BindView(R.id.recycle_view_template)
    RecyclerView notificationList;

    public CrisisListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notify_template, container, false);
        ButterKnife.bind(this, view);
        setToolbarTitle("Status");
        // This fragment is passed as the click listener, so taps arrive in onClick with the row
        // position.
        adapter = new CrisisListAdapter(cobaltStore.getNotifications(), this);
        this.notificationList.setLayoutManager(new LinearLayoutManager(context));
        this.notificationList.setAdapter(adapter);
        this.notificationList.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider));
        // Results are expected through onEvent, which calls endLoading to match the startLoading
        // on the next line.
        actionsCreator.getNotificationTemplate();
        startLoading();

        return view;
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press, so this fragment never consumes it.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view, int position) {
        FragmentNotifyDetails fragment = new FragmentNotifyDetails();
        Bundle args = new Bundle();
        // The row position is the index FragmentNotifyDetails reads back under the same key to
        // fetch the notification from the store, so list order and store order must agree.
        args.putInt("key-selected-item", position);
        fragment.setArguments(args);
        mListener.onFragmentInteraction(fragment);
    }

    @Subscribe
    public void onEvent(CobaltStore.CobaltStoreChangeEvent event) {
        // The whole list is redrawn on any store change, not only on the template reply.
        adapter.notifyDataSetChanged();
        endLoading();
    }

}
