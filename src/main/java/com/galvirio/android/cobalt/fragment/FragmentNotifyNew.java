/*
 * Composes a notification to contacts chosen from the store. The contacts appear in a horizontal,
 * swipe-to-dismiss RecyclerView backed by a ContactProvider, which is filled from cobaltStore's
 * contact list when the view is created and again on every store change event. The add button
 * opens FragmentContact after a short delay, and the notify button posts the provider's selected
 * contacts with the typed message, then shows loading until the next change event. A swipe removal
 * reaches onItemRemoved, which clears the selected flag on store contacts the provider no longer
 * reports as selected.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.ContactProvider;
import com.galvirio.android.cobalt.adapter.UserCircleAdapter;
import com.galvirio.android.cobalt.entity.crisis.EntityAllContact;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;
import com.galvirio.android.cobalt.store.CobaltStore;

import org.greenrobot.eventbus.Subscribe;

public class FragmentNotifyNew extends BackHandledFragment implements DialogCallBackListener, UserCircleAdapter.EventListener {

    public static final String TAG = "FragmentNotifyNew";

    @BindView(R.id.add_item)
    FloatingActionButton btnAdd;

    @BindView(R.id.notification_message)
    EditText notificationText;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The unwrapped UserCircleAdapter; notifyDataSetChanged is called on it, while the
     * RecyclerView holds mWrappedAdapter.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewTouchActionGuardManager mRecyclerViewTouchActionGuardManager;
    private RecyclerViewSwipeManager mRecyclerViewSwipeManager;
    /**
     * Shared by the adapter, the notify action and onItemRemoved, so the shown list, the sent
     * selection and the deselection all read one provider.
     */
    private ContactProvider dataProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notify_new, container, false);
        ButterKnife.bind(this, view);

        // Created in onCreateView, before onViewCreated hands it to the adapter; each new view
        // gets a fresh provider.
        dataProvider = new ContactProvider();

        btnAdd.setOnClickListener(v -> {
            // Open the contact screen after a short delay
            new Handler().postDelayed(() -> {
                // mListener is read when the delayed task runs, 50 ms after the click, so a null
                // listener at that moment just skips the navigation.
                if (mListener != null) {
                    FragmentContact fragment = new FragmentContact();
                    mListener.onFragmentInteraction(fragment);
                }
            }, 50);
        });
        return view;
    }

    @OnClick(R.id.button_notify)
    public void notifyAction() {
        // getSelectedContacts returns a single comma-separated string, the same form onItemRemoved
        // splits.
        Log.e(TAG, "Selected contacte:" + dataProvider.getSelectedContacts());

        // The message text is read before the next line clears the field.
        actionsCreator.postNotification(dataProvider.getSelectedContacts(), notificationText.getText().toString());
        if (notificationText != null) notificationText.setText("");
        // Paired with endLoading in onEvent.
        startLoading();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Found through getView(), so this must run after onCreateView has returned the view; the
        // manager lays items out horizontally.
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycle_view_template);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // touch guard manager  (this class is required to suppress scrolling while swipe-dismiss animation is running)
        mRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        mRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        mRecyclerViewTouchActionGuardManager.setEnabled(true);

        // swipe manager
        mRecyclerViewSwipeManager = new RecyclerViewSwipeManager();

        //adapter
        final UserCircleAdapter myItemAdapter = new UserCircleAdapter(dataProvider);
        // This fragment receives the adapter's removal, pin and click callbacks through
        // EventListener.
        myItemAdapter.setEventListener(this);
        adapter = myItemAdapter;
        mWrappedAdapter = mRecyclerViewSwipeManager.createWrappedAdapter(myItemAdapter);      // wrap for swiping

        final GeneralItemAnimator animator = new SwipeDismissItemAnimator();

        // Disable change animations for the swipe-dismiss animator.
        animator.setSupportsChangeAnimations(false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);

        // The attach order determines the priority of touch event handling.
        mRecyclerViewTouchActionGuardManager.attachRecyclerView(mRecyclerView);
        mRecyclerViewSwipeManager.attachRecyclerView(mRecyclerView);


        // Contacts are loaded after the adapter is attached, and notifyDataSetChanged then redraws
        // the list with them.
        dataProvider.addContacts(cobaltStore.getContactList());
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDialogInteraction(String action) {
        // Dialog actions are only logged.
        Log.e(TAG, "action:" + action);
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

    @Override
    public void onStart() {
        super.onStart();
        // Each start recolors the status area with the cobalt colors.
        swapStatusColor(R.color.cobalt, R.color.cobalt_dark);
    }

    @Override
    public void onItemRemoved(int position) {
        // The position belongs to the provider, which no longer holds the removed contact.
        java.util.List<String> kept = java.util.Arrays.asList(dataProvider.getSelectedContacts().split(","));
        // For example, if the selection string is "3,7" and the store holds contacts 3, 5 and 7,
        // contact 5 is deselected while 3 and 7 keep their flags.
        for (EntityAllContact contact : cobaltStore.getContactList())
            if (!kept.contains(contact.getId())) contact.setSelected(false);
    }

    @Override
    public void onItemPinned(int position) {

    }

    @Override
    public void onItemViewClicked(View v, boolean pinned) {

    }

    @Subscribe
    public void onEvent(CobaltStore.CobaltStoreChangeEvent event) {
        // The provider the adapter holds is refilled, so the list and later sends read the same one.
        dataProvider.addContacts(cobaltStore.getContactList());
        adapter.notifyDataSetChanged();
        // Ends the loading started by notifyAction.
        endLoading();
    }
}
