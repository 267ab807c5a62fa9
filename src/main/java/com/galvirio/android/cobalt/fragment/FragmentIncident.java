/*
 * Shows incident groups in a pull-to-refresh list and opens the group screen for the chosen one.
 * onCreateView binds the views, builds the adapter over the store's incident groups and requests
 * incidents only on the first creation. The store's change event then refreshes the list and stops
 * the spinner; when exactly one group exists, it selects that group and navigates straight on. A
 * row tap stores its position as the selected group before navigating, so the next screen reads
 * its group from the store.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.EntityAdapter;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.Store;
import com.galvirio.android.cobalt.util.DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;

public class FragmentIncident extends BackHandledFragment {
    public static final String TAG = "FragmentIncident";

    /**
     * Shown by the adapter while it has no items; it is rebuilt with each view because it is
     * inflated against the list's parent.
     */
    View emptyView;
    @BindView(R.id.recycle_view_template)
    RecyclerView incidentList;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    // Adapters
    public EntityAdapter adapter;

    /**
     * Lives on the fragment rather than the view, so a recreated view reuses the loaded groups
     * instead of fetching again.
     */
    Boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incident, container, false);
        ButterKnife.bind(this, view);
        setToolbarTitle(getResources().getString(R.string.alert));
        adapter = new EntityAdapter(R.layout.list_item_text, cobaltStore.getIncidentGroups());
        setRecyclerView();
        // Passing the parent with attach set to false gives the empty view that parent's layout
        // params without adding it there.
        emptyView = inflater.inflate(R.layout.empty_view_incident, (ViewGroup) incidentList.getParent(), false);
        // Tapping the empty view and pulling to refresh reload the incidents, as the first load does.
        emptyView.setOnClickListener(v -> actionsCreator.getIncident());

        swipeContainer.setOnRefreshListener(() -> actionsCreator.getIncident());
        adapter.setEmptyView(emptyView);
        swipeContainer.setColorSchemeResources(R.color.cobalt,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        incidentList.setAdapter(adapter);
        if (!dataLoaded) {
            actionsCreator.getIncident();
            // The spinner is started by hand because a programmatic load does not fire the refresh
            // listener; the store or error event turns it off.
            swipeContainer.setRefreshing(true);
            dataLoaded = true;
        }
        return view;
    }

    private void setRecyclerView() {
        incidentList.setLayoutManager(new LinearLayoutManager(context));
        incidentList.setHasFixedSize(true);
        incidentList.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider));
        incidentList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Navigation runs 100 ms after the tap on this thread's looper, and mListener is
                // checked at that moment, not at tap time.
                new Handler().postDelayed(() -> {
                    if (mListener != null) {
                        cobaltStore.setIncidentGroupSelected(position);
                        mListener.onFragmentInteraction(new FragmentIncidentGroup());
                    }
                }, 100);
            }
        });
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
        adapter.notifyDataSetChanged();
        swipeContainer.setRefreshing(false);
        // Dividers are refreshed for the new contents; the one decoration comes from setRecyclerView.
        incidentList.invalidateItemDecorations();
        endLoading();
        // With a single group the list step is skipped: index 0 is selected and the group screen
        // opens as if that row had been tapped.
        if (cobaltStore.getIncidentGroups().size() == 1) {
            cobaltStore.setIncidentGroupSelected(0);
            mListener.onFragmentInteraction(new FragmentIncidentGroup());
        }

    }

    @Override
    public void onEvent(Store.ErrorMessageEvent event) {
        // Besides the base handling, the spinner must be stopped here, or a failed load would
        // leave it spinning.
        super.onEvent(event);
        swipeContainer.setRefreshing(false);
    }

}
