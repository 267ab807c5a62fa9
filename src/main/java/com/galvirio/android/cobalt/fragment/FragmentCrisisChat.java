/*
 * Runs a crisis chat room. On view creation it binds the views, wires a star toggle and a send
 * button, asks for the comment list and attaches the adapter. Sending greys the input panel until
 * a store change event replaces the comments, scrolls to the newest one and restores white; an
 * error event restores white as well. Both events end the loading started by the comment request.
 * Back only hides the keyboard and lets normal navigation continue.
 */
package com.galvirio.android.cobalt.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.CommentAdapter;
import com.galvirio.android.cobalt.adapter.ListAdapter;
import com.galvirio.android.cobalt.entity.crisis.EntityComment;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.Store;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class FragmentCrisisChat extends BackHandledFragment implements ListAdapter.OnItemClickListener {
    public static final String TAG = "FragmentCrisisChat";

    @BindView(R.id.recycle_view_template)
    RecyclerView recyclerList;

    @BindView(R.id.edit_comment)
    EditText editText;
    @BindView(R.id.send_imp)
    LinearLayout criticalLayout;
    @BindView(R.id.image_imp)
    ImageView criticalImg;
    @BindView(R.id.send_image)
    LinearLayout sendLayout;
    @BindView(R.id.send_panel)
    RelativeLayout sendPanel;

    private ArrayList<EntityComment> comments = new ArrayList<>();
    public CommentAdapter adapter;
    /**
     * Toggled by the star and sent with each post; it is not reset after sending, so later posts
     * keep the same flag.
     */
    private boolean criticalState = false;
    /**
     * Kept so onDestroyView can release the view bindings.
     */
    private Unbinder unbinder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode shrinks the window for the keyboard so the input panel stays visible above
        // it.
        getActivity().getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crisis_chat, container, false);
        unbinder = ButterKnife.bind(this, view);
        getActivity().invalidateOptionsMenu();
        setToolbarTitle(getResources().getString(R.string.chat_room));
        editText.requestFocus();
        criticalLayout.setOnClickListener(v -> {
            if (!criticalState) {
                criticalImg.setImageResource(R.drawable.ic_star_black_24dp);
                criticalState = true;
            } else {
                criticalImg.setImageResource(R.drawable.ic_star_border_black_24dp);
                criticalState = false;
            }
        });
        sendLayout.setOnClickListener(v -> {
            postNewComment(editText.getText().toString(), criticalState);
            // The field is cleared as soon as the request is made, whatever the outcome of the
            // send.
            editText.setText("");
        });

        // Starts loading and requests comments; the list itself is filled later by the store
        // change event.
        getLastComment();
        adapter = new CommentAdapter(comments, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerList.setLayoutManager(linearLayoutManager);
        recyclerList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onClick(View view, int position) {

    }

    @Subscribe
    public void onEvent(CobaltStore.CobaltStoreChangeEvent event) {
        Log.e(TAG, "Updating comments...");
        comments.clear();
        comments.addAll(cobaltStore.getCommentsList());
        adapter.notifyDataSetChanged();
        // Scrolls to the last item, so with 5 comments it goes to position 4.
        recyclerList.scrollToPosition(recyclerList.getAdapter().getItemCount() - 1);
        sendPanel.setBackgroundColor(getResources().getColor(R.color.white));
        endLoading();
    }

    @Override
    @Subscribe
    public void onEvent(Store.ErrorMessageEvent event) {
        // Restores the panel colour set in postNewComment, as the store event does, so a failed
        // send no longer looks pending.
        sendPanel.setBackgroundColor(getResources().getColor(R.color.white));
        endLoading();
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    private void getLastComment() {
        startLoading();
        actionsCreator.getComments();
    }

    private void postNewComment(String comment, Boolean isImp) {
        Log.e(TAG, "Comment: " + comment);
        sendPanel.setBackgroundColor(getResources().getColor(R.color.gray_lighter));
        actionsCreator.postComment(comment, isImp);
    }

    @Override
    public boolean onBackPressed() {

        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Returning false after hiding the keyboard lets the usual Back handling run.
        return false;
    }
}
