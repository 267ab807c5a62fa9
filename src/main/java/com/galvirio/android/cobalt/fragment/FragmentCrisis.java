/*
 * Crisis list screen. It shows the store's crisis list and fetches it through actionsCreator on
 * the first view, on pull-to-refresh and on a tap on the empty view. A tap records the chosen
 * position in the store and then opens FragmentCrisisAction. On each store change it redraws the
 * list, stops the spinner and closes the loading dialog. When the list holds exactly one crisis,
 * it selects and opens that crisis without a tap.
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

public class FragmentCrisis extends BackHandledFragment {

  public static final String TAG = "FragmentCrisis";

  EntityAdapter adapter;
  /**
   * Kept on the fragment object, so a recreated view shows the stored list without fetching again.
   */
  Boolean dataLoaded = false;
  View emptyView;

  @BindView(R.id.recycle_view_template) RecyclerView crisisList;
  @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeContainer;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_crisis, container, false);
    setToolbarTitle(getResources().getString(R.string.respond));

    ButterKnife.bind(this, view);

    adapter = new EntityAdapter(R.layout.list_item_crisis,
        cobaltStore.getCrisisList());

    setRecyclerView();

    emptyView = inflater.inflate(R.layout.empty_view_crisis,
        (ViewGroup) crisisList.getParent(), false);
    emptyView.setOnClickListener(v -> {
      actionsCreator.getCrisis();
    });

    swipeContainer.setOnRefreshListener(() -> {
      actionsCreator.getCrisis();
    });
    adapter.setEmptyView(emptyView);
    swipeContainer.setColorSchemeResources(
        R.color.cobalt,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light
    );
    crisisList.setAdapter(adapter);
    if (!dataLoaded) {
      actionsCreator.getCrisis();
      swipeContainer.setRefreshing(true);
      dataLoaded = true;
    }

    return view;
  }

  private void setRecyclerView() {
    crisisList.setLayoutManager(new LinearLayoutManager(context));
    crisisList.setHasFixedSize(true);
    crisisList.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider));
    crisisList.addOnItemTouchListener(new OnItemClickListener() {
      @Override public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter,
          View view, int i) {
        // The screen opens after 100 ms; the fragment may be detached by then, so nothing happens
        // if mListener is null. The adapter position goes to the store as the selected crisis
        // index.
        new Handler().postDelayed(() -> {
          if (mListener != null) {
            cobaltStore.setSelectedCrisis(i);
            mListener.onFragmentInteraction(new FragmentCrisisAction());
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

  @Subscribe public void onEvent(CobaltStore.CobaltStoreChangeEvent event) {
    adapter.notifyDataSetChanged();
    swipeContainer.setRefreshing(false);
    // Dividers are refreshed for the new contents; the one decoration comes from setRecyclerView.
    crisisList.invalidateItemDecorations();
    // a single crisis is opened directly
    if (cobaltStore.getCrisisList().size() == 1) {
      cobaltStore.setSelectedCrisis(0);
      // This runs on every store change event that finds one crisis, not only after a fetch
      // started here.
      mListener.onFragmentInteraction(new FragmentCrisisAction());
    }
    // If no dialog was started, this only resets the loading flag.
    endLoading();
  }

  /**
   * super shows the error and closes the loading dialog after 200 ms; this also stops the pull
   * spinner.
   */
  @Override public void onEvent(Store.ErrorMessageEvent event) {
    super.onEvent(event);
    swipeContainer.setRefreshing(false);
  }

}
