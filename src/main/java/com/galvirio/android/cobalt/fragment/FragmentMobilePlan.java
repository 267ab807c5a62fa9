/*
 * Shows the store's mobile plan list as an image list, requests fresh plans each time the view is
 * created, and shows a loading state until the store reports a change. Tapping a row stores its
 * position as the selected category and, after 100 ms, opens FragmentMobilePlanCategory, which
 * reads that selection. Each store change event redraws the list, starts the host's download
 * service and ends loading.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.adapter.ImageListAdapter;
import com.galvirio.android.cobalt.adapter.ListAdapter;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.util.DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;

public class FragmentMobilePlan extends BackHandledFragment implements ListAdapter.OnItemClickListener {
    public static String TAG = "FragmentMobilePlan";

    @BindView(R.id.list)
    RecyclerView list;

    private ImageListAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_plan, container, false);

        setToolbarTitle(getResources().getString(R.string.mobile_plan));
        // The bind comes after setToolbarTitle but before any use of list, which it assigns.
        ButterKnife.bind(this, view);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider));
        // The adapter is built from the store's current list before the request below, so it shows
        // whatever was already stored while loading runs.
        adapter = new ImageListAdapter(cobaltStore.getMobilePlanList(), this);
        list.setAdapter(adapter);
        // The answer comes back as a CobaltStoreChangeEvent in onEvent, which ends the loading
        // started on the next line.
        actionsCreator.getMobilePlan();
        startLoading();
        return view;
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        Log.e(TAG, "back pressed!");
        return false;
    }

    @Override
    public void onClick(final View view, final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mListener != null) {
                    BackHandledFragment fragment = new FragmentMobilePlanCategory();
                    // The selection has to be stored before the new fragment is shown, because
                    // FragmentMobilePlanCategory reads it in its onCreate.
                    cobaltStore.setSelectedCategory(position);
                    mListener.onFragmentInteraction(fragment);
                }
            }
        }, 100);
    }

    @Subscribe
    public void onEvent(CobaltStore.CobaltStoreChangeEvent event){
        adapter.notifyDataSetChanged();
        // the plans are stored now, so their files can be downloaded for offline use
        ((ActivityHome) getActivity()).startDownloadService();
        // Logs how many entries the store's mobile plan list now holds.
        Log.e(TAG, "" + cobaltStore.getMobilePlanList().size());
        endLoading();
    }
}
