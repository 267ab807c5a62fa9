/*
 * Contact picker screen. It lists the store's contacts, flips a contact's selected flag on tap,
 * and offers select-all and clear-all through the store. Contacts are requested through
 * actionsCreator on the first view creation, on pull-to-refresh and on a tap on the empty view.
 * The refresh spinner stops when the store reports a change or an error arrives. Accepting only
 * triggers the activity's back press and leaves the chosen flags in the store.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.ContactTurboAdapter;
import com.galvirio.android.cobalt.entity.crisis.EntityAllContact;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.Store;
import com.galvirio.android.cobalt.util.DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;

public class FragmentContact extends BackHandledFragment {

  public static final String TAG = "FragmentContact";

  public ContactTurboAdapter adapter;
  /**
   * An instance field, so it survives view recreation on the same fragment object; only the first
   * onCreateView fetches, and later ones show what the store already holds.
   */
  Boolean dataLoaded = false;
  View emptyView;

  @BindView(R.id.recycle_view_template)
  RecyclerView contactList;
  @BindView(R.id.swipeContainer)
  SwipeRefreshLayout swipeContainer;

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_contact, container, false);
    ButterKnife.bind(this, view);
    setToolbarTitle(getResources().getString(R.string.select_recipients));
    // Each new view builds a new adapter over the list the store returns at this moment.
    adapter = new ContactTurboAdapter(R.layout.list_item_contact,
        cobaltStore.getContactList());

    setRecyclerView();

    // Inflated against the list's parent for its layout params but not attached; the adapter shows
    // it while it has no items.
    emptyView = inflater.inflate(R.layout.empty_view_crisis,
        (ViewGroup) contactList.getParent(), false);
    emptyView.setOnClickListener(v -> {
      actionsCreator.getContacts();
    });

    swipeContainer.setOnRefreshListener(() -> {
      actionsCreator.getContacts();
    });
    adapter.setEmptyView(emptyView);
    swipeContainer.setColorSchemeResources(
        R.color.cobalt,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light
    );
    contactList.setAdapter(adapter);
    if (!dataLoaded) {
      actionsCreator.getContacts();
      swipeContainer.setRefreshing(true);
      dataLoaded = true;
    }
    return view;
  }

  private void setRecyclerView() {
    contactList.setLayoutManager(new LinearLayoutManager(context));
    contactList.setHasFixedSize(true);
    contactList.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider));
    contactList.addOnItemTouchListener(new OnItemClickListener() {
      @Override public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter,
          View view, int i) {
        // Position i indexes the store's list directly, so a tap on row 2 flips the third
        // contact's flag, and the whole list is then redrawn.
        EntityAllContact entityAllContact = cobaltStore.getContactList()
            .get(i);
        cobaltStore.getContactList()
            .get(i)
            .setSelected(!entityAllContact.getSelected());
        adapter.notifyDataSetChanged();
      }
    });
  }

  @OnClick(R.id.accept_selection) public void acceptSelection() {
    getActivity().onBackPressed();
  }

  @OnClick(R.id.select_all) public void selectAll() {
    cobaltStore.selectAllContacts();
    adapter.notifyDataSetChanged();
  }

  @OnClick(R.id.clear_all) public void clearAll() {
    cobaltStore.revertContacts();
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs after the base onStart, so its darker navigation bar replaces the base colours.
    swapStatusColor(R.color.cobalt, R.color.cobalt_dark);
  }

  @Override
  public String getTagText() {
    return TAG;
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  /**
   * Any store change, not only a finished contact load, redraws the list and stops the spinner.
   */
  @Subscribe
  public void onEvent(CobaltStore.CobaltStoreChangeEvent event) {
    adapter.notifyDataSetChanged();
    swipeContainer.setRefreshing(false);
  }

  /**
   * super shows the error and closes the loading dialog after 200 ms; this also stops the pull
   * spinner, which would otherwise keep turning.
   */
  @Override
  public void onEvent(Store.ErrorMessageEvent event) {
    super.onEvent(event);
    swipeContainer.setRefreshing(false);
  }

}
