/*
 * Shows a pull-to-refresh list of notification templates read from cobaltStore, and fetches them
 * through actionsCreator.getNotificationTemplate in three cases: the first time a view is built,
 * on a swipe, and on a tap of the empty view. Each fetch ends when a CobaltStoreChangeEvent
 * reaches onEvent, which redraws the adapter and stops the spinner. Tapping a row opens
 * FragmentNotifyDetails through mListener, with the tapped position in its arguments.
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
import com.galvirio.android.cobalt.util.DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;

public class FragmentNotifyTemplate extends BackHandledFragment {
    public static final String TAG = "FragmentNotifyTemplate";

    @BindView(R.id.recycle_view_template) RecyclerView templateList;
    @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeLayout;

    View emptyView;
    public EntityAdapter adapter;
    /**
     * Lives on the fragment instance, not the view, so a view rebuilt later on the same instance
     * skips the automatic fetch and the forced spinner; only swipe or empty-view taps fetch again.
     */
    Boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify_template, container, false);
        ButterKnife.bind(this, view);

        setToolbarTitle(getResources().getString(R.string.select_template));
        // The adapter is created on each view build from whatever getNotifications returns at that
        // moment.
        adapter = new EntityAdapter(R.layout.list_item_crisis, cobaltStore.getNotifications());
        setRecyclerView();
        // The list's parent is passed only so the empty view gets matching layout params;
        // attachToRoot is false because the adapter attaches it.
        emptyView = inflater.inflate(R.layout.empty_view_crisis, ((ViewGroup) templateList.getParent()), false);
        emptyView.setOnClickListener(v -> actionsCreator.getNotificationTemplate());
        swipeLayout.setOnRefreshListener(() -> actionsCreator.getNotificationTemplate());
        // The adapter shows this view while the list has no rows, so an empty or failed load
        // leaves a tap target that retries the fetch.
        adapter.setEmptyView(emptyView);
        swipeLayout.setColorSchemeResources(
                R.color.cobalt,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        templateList.setAdapter(adapter);
        // The spinner is turned on by hand because setRefreshing(true) does not fire the refresh
        // listener; onEvent turns it off.
        if (!loaded) {
            actionsCreator.getNotificationTemplate();
            swipeLayout.setRefreshing(true);
            loaded = true;
        }
        return view;
    }

    private void setRecyclerView() {
        templateList.setLayoutManager(new LinearLayoutManager(context));
        // Declares that item changes never resize the RecyclerView itself, so layout passes can
        // skip measuring it.
        templateList.setHasFixedSize(true);
        templateList.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider));
        templateList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The mListener check runs when the post fires 100 ms later, so a listener cleared
                // in that gap means no navigation.
                new Handler().postDelayed(() -> {
                    if (mListener != null) {
                        BackHandledFragment fragTemplateDetail = new FragmentNotifyDetails();
                        Bundle bundle = new Bundle();
                        // The row position i, for example 2 for the third row, is the only data
                        // passed; the details screen must read the same key.
                        bundle.putInt("key-selected-item", i);
                        fragTemplateDetail.setArguments(bundle);
                        mListener.onFragmentInteraction(fragTemplateDetail);
                    }
                }, 100);
            }
        });
    }

    @Override
    public String getTagText() {
        return FragmentNotifyTemplate.TAG;
    }

    @Override
    public boolean onBackPressed() {
        // Reports the back press as not consumed.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Refresh the list upon store change
     * @param event CobaltStoreChangeEvent
     */
    @Subscribe
    public void onEvent (CobaltStore.CobaltStoreChangeEvent event) {
        // Redrawing the whole list and clearing both indicators here is what ends every fetch
        // started above, whether by first load, swipe or empty-view tap.
        adapter.notifyDataSetChanged();
        swipeLayout.setRefreshing(false);
        endLoading();
    }
}
