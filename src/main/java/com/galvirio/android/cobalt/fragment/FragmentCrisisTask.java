package com.galvirio.android.cobalt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.ListAdapter;
import com.galvirio.android.cobalt.adapter.OptionPickerCobalt;
import com.galvirio.android.cobalt.adapter.TemplateListAdapter;
import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.entity.EntityList;
import com.galvirio.android.cobalt.entity.crisis.EntityFileTask;
import com.galvirio.android.cobalt.entity.crisis.EntityTask;
import com.galvirio.android.cobalt.entity.crisis.EntityTemplate;
import com.galvirio.android.cobalt.fragment.dialog.DialogInput;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;
import com.galvirio.android.cobalt.services.DownloadService;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.Store;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for one crisis task. It shows either a five-step slider (task type ACTION) or a single
 * action button, plus lists of attached templates and files. Every state change is sent through
 * actionsCreator, and the screen waits for a store event before it leaves or resets.
 */
public class FragmentCrisisTask extends BackHandledFragment implements SeekBar.OnSeekBarChangeListener, DialogCallBackListener {

    public static final String TAG = "FragmentCrisisTask";
    /**
     * The Seek bar.
     */
    @BindView(R.id.seekbar_task)
    SeekBar mSeekBar;
    /**
     * The Todotext.
     */
    @BindView(R.id.todo_text)
    TextView mTodoText;
    /**
     * The Starttext.
     */
    @BindView(R.id.start_text)
    TextView mStartText;
    /**
     * The Pausetext.
     */
    @BindView(R.id.pause_text)
    TextView mPauseText;
    /**
     * The Continuetext.
     */
    @BindView(R.id.continue_text)
    TextView mContinueText;
    /**
     * The Finishedtext.
     */
    @BindView(R.id.finished_text)
    TextView mFinishedText;
    /**
     * The Action label.
     */
    @BindView(R.id.action_label)
    TextView mActionLabel;
    /**
     * The Template list.
     */
    @BindView(R.id.recycle_view_template)
    RecyclerView templateList;

    @BindView(R.id.recycle_view_files)
    RecyclerView filesList;

    @BindView(R.id.file_layout)
    RelativeLayout fileLayout;
    @BindView(R.id.template_layout)
    RelativeLayout templateLayout;
    @BindView(R.id.layout_seekbar)
    RelativeLayout seekbarLayout;
    @BindView(R.id.layout_action_button)
    RelativeLayout actionButtonLayout;

    @BindView(R.id.button_action)
    Button actionButton;

    @BindView(R.id.file_title)
    TextView mFileLabel;

    @BindView(R.id.template_title)
    TextView mTemplateLabel;
    private String state;
    /**
     * Slider position of the last accepted state. Steps sit at 10, 30, 50, 70 and 90, and
     * onStopTrackingTouch uses this value to reject backward moves.
     */
    private int mProgress = 10;
    private EntityTask mTask;
    private OptionPickerCobalt<String> pvOptions;
    private TemplateListAdapter mAdapterTemplate;
    private ArrayList<EntityList> mTemplatesList = new ArrayList<EntityList>();
    private ArrayList<EntityList> mFilesList = new ArrayList<EntityList>();

    private TemplateListAdapter mAdapterFile;
    private ArrayList<TextView> mScrollText = new ArrayList<TextView>();

    /**
     * Receives the DownloadService result broadcast. It is registered only between onResume and
     * onPause, so a download that finishes while the screen is paused is not handled here.
     */
    private BroadcastReceiver onFileDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The spinner started by the file click is ended before the bundle is checked, so it
            // also stops when the broadcast carries no extras.
            endLoading();

            if (bundle != null) {
                String path = bundle.getString("filepath");
                int resultCode = bundle.getInt("result");

                // Only RESULT_OK hands the downloaded path to another app. Any other result code
                // only shows a toast.
                if (resultCode == getActivity().RESULT_OK) {
                    Toast.makeText(context, "Download complete", Toast.LENGTH_SHORT).show();

                    openThirdPartyApplication(path);

                } else {
                    Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public FragmentCrisisTask () {
    }


    @Override
    public void onCreate (Bundle savedInstanceState) {
        // The store must already hold a selected task, because mTask is dereferenced at once with
        // no null check.
        super.onCreate(savedInstanceState);

        // prepare the loading:
        mTask = cobaltStore.getSelectedTask();


        Log.e(TAG, "TaskCount: " + mTask.getTemplates().size());
        for (EntityTemplate template : mTask.getTemplates()) {
            Log.e(TAG, "Template: " + template);
        }


        // we also need to add the templates
        if (!mTask.getTemplates().isEmpty()) {
            Log.e(TAG, "Template Empty");
            mTemplatesList.addAll(mTask.getTemplates());
        }


        if (!mTask.getEntityFiles().isEmpty()) {
            Log.e(TAG, "Files Empty");
            mFilesList.addAll(mTask.getEntityFiles());
        }


    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crisis_task, container, false);
        ButterKnife.bind(this, view);
        setToolbarTitle(getResources().getString(R.string.task));

        // we need to prepare the screen
        // we should grab the latest information:
        mTask = cobaltStore.getSelectedTask();
        Log.e(TAG, String.valueOf(mTask.getAction()));
        // we must set initial state of the seekbar
        mSeekBar.setOnSeekBarChangeListener(this);
        // creating the option picker (popup)
        pvOptions = new OptionPickerCobalt<String>(context);

        // Copied before the refresh so the "No file attached" check below uses the file list as it
        // was before refresh.
        ArrayList<EntityFileTask> mFiles = new ArrayList<EntityFileTask>(mTask.getEntityFiles());
        // we can refresh things:
        GenericDAO.getInstance(EntityTask.class).refresh(mTask);
        // Puts the slider on the step that matches the stored action and resets mProgress to
        // match.
        setSeekBarState(mTask.getAction());

        mActionLabel.setText(mTask.getTaskName());
        // we can also adjust the seekbars size
        if (!mTask.getTaskType().equalsIgnoreCase("ACTION")) {
            seekbarLayout.setVisibility(View.GONE);
            actionButton.setText(mTask.getTaskType().toUpperCase());
        }
        else {
            actionButtonLayout.setVisibility(View.GONE);
            ViewTreeObserver vto = mSeekBar.getViewTreeObserver();
            // The thumb is scaled to the slider's measured height to make it a square. Height is
            // only known at layout time, so this runs on the first pre-draw and then removes
            // itself to run just once.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @SuppressWarnings("deprecation")
                @Override
                public boolean onPreDraw () {

                    Resources res = getResources();
                    Drawable thumb = res.getDrawable(R.drawable.mini_slide);

                    int h = mSeekBar.getMeasuredHeight() * 1;
                    int w = h;

                    // The cast assumes mini_slide resolves to a bitmap drawable. A vector or shape
                    // drawable would throw here.
                    Bitmap bmpOrg = ((BitmapDrawable) thumb).getBitmap();
                    Bitmap bmpScaled = Bitmap.createScaledBitmap(bmpOrg, w, h, true);

                    Drawable newThumb = new BitmapDrawable(res, bmpScaled);
                    newThumb.setBounds(0, 0, newThumb.getIntrinsicWidth(),
                            newThumb.getIntrinsicHeight());
                    mSeekBar.setThumb(newThumb);
                    mSeekBar.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        actionButton.setOnClickListener((View v) -> performTaskAction( mTask.getTaskType() ) );

        // once we have that we can generate the arraylist of text, from this view's labels only
        mScrollText.clear();
        mScrollText.add(mTodoText);
        mScrollText.add(mStartText);
        mScrollText.add(mPauseText);
        mScrollText.add(mContinueText);
        mScrollText.add(mFinishedText);

        // We can load the adapters
        mAdapterTemplate = new TemplateListAdapter(mTemplatesList, new TemplateItemOnClickListener());
        templateList.setLayoutManager(new LinearLayoutManager(context));
        templateList.setAdapter(mAdapterTemplate);

        // And the files adapter
        mAdapterFile = new TemplateListAdapter(mFilesList, new FileItemOnClickListener());
        filesList.setLayoutManager(new LinearLayoutManager(context));
        filesList.setAdapter(mAdapterFile);


        // we can set the file and the list layout section
        if(mFiles.isEmpty()) {
            mFileLabel.setText("No file attached");
        }

        if(mTemplatesList.isEmpty()) {
            mTemplateLabel.setText("No template attached");
        }


        return view;
    }

    /**
     * Matching is case-insensitive. An unknown type does nothing.
     */
    private void performTaskAction (String type) {
        switch( type.toUpperCase() ) {
            case "CONFIRM":
                // we are going to create an ArrayList<String> which will be YES NO
                ArrayList<String> list = new ArrayList<String>();
                list.add("YES");
                list.add("NO");
                // we can show the picker here:
                showPicker(list, type);
                break;
            case "LAUNCH" :
                // we can then send the confirm
                sendLaunchResponse();
                startLoading();
                break;
            case "INSTRUCTION" :
                // we will simply send the FINISHED response
                sendStateResponse("FINISHED");
                break;
            case "INPUT" :
                // we will open the dialog box and then allow the person to do some input
                ArrayList<String> mlist = new ArrayList<String>();
                mlist.add("YES");
                mlist.add("NO");
                Log.e(TAG, "test");

                // we can open the dialog:
                DialogInput dialog = DialogInput.newInstance(mTask.getTaskName(), "taskInput");
                // Target fragment 0 lets the dialog report back through onDialogInteraction with
                // the tag "taskInput".
                dialog.setTargetFragment(this, 0);
                getFragmentManager().
                        beginTransaction().
                        add(dialog, "DialogInput")
                        .commitAllowingStateLoss();
                break;
            default :
                break;
        }
    }

    /**
     * A null or unknown state leaves the slider where it is. For an unknown state mProgress is
     * still set to the current position.
     */
    private void setSeekBarState (String state) {
        if (null != state) {
            switch (state) {
                case "TODO" :
                    mSeekBar.setProgress(10);
                    break;
                case "START" :
                    mSeekBar.setProgress(30);
                    break;
                case "STOP" :
                    mSeekBar.setProgress(50);
                    break;
                case "CONTINUE" :
                    mSeekBar.setProgress(70);
                    break;
                case "FINISHED" :
                    mSeekBar.setProgress(90);
                    break;
                default :
                    break;
            }

            mProgress = mSeekBar.getProgress();
        }
    }

    private void showPicker (ArrayList<String> choices, String type) {

        pvOptions.setPicker(choices);
        pvOptions.setCyclic(false);

        // Only YES sends the confirmation. NO and dismissing the picker send nothing.
        pvOptions.setOnoptionsSelectListener((options1, option2, options3) -> {
                // we look at the content of the choices
                if (choices.get(options1).equals("YES")) {
                    // we can then send the confirm
                    sendConfirmResponse();
                    startLoading();
                }
        });

        pvOptions.setOnDismissListener(o -> {
            if (o instanceof OptionPickerCobalt) {
                Log.w(TAG, "Cancel selection...");
            }
        });

        pvOptions.show();
    }

    @Override
    public String getTagText () {
        return TAG;
    }

    @Override
    public boolean onBackPressed () {
        // Returning false lets the host handle back presses as usual.
        return false;
    }

    @Override
    public void onProgressChanged (SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch (SeekBar seekBar) {

    }

    /**
     * Release rule: moving the slider back is refused, except from CONTINUE (61–80) to STOP
     * (41–60). Any other release snaps to the middle of its band and sends that state. Examples:
     * from 30, a release at 15 goes back to 30; from 70, a release at 45 snaps to 50 and sends
     * STOP. A release at 0 falls to the last branch and becomes FINISHED, but from a resting value
     * of 10 or more it is already refused as a backward move.
     */
    @Override
    public void onStopTrackingTouch (SeekBar seekBar) {
        // we want to detect where our seekbar is in the progression:
        if (seekBar.getProgress() < mProgress && !(mProgress > 60 & mProgress < 81 & seekBar.getProgress() > 40 & seekBar.getProgress() < 61)) {
            // We cannot allow the person to move it backward (note the 60s are an exception)
            mSeekBar.setProgress(mProgress);
        }
        else {
            // we can determine too where it went:
            mProgress = seekBar.getProgress();
            // we can exercise the cases
            if (mProgress > 0 & mProgress < 21) {
                mSeekBar.setProgress(10);
                sendStateResponse("TODO");
                setBoldText(0);
            } else if (mProgress > 20 & mProgress < 41) {
                mSeekBar.setProgress(30);
                sendStateResponse("START");
                setBoldText(1);
            } else if (mProgress > 40 & mProgress < 61) {
                mSeekBar.setProgress(50);
                sendStateResponse("STOP");
                setBoldText(2);
            } else if (mProgress > 60 & mProgress < 81) {
                mSeekBar.setProgress(70);
                sendStateResponse("CONTINUE");
                setBoldText(3);
            } else {
                mSeekBar.setProgress(90);
                sendStateResponse("FINISHED");
                setBoldText(4);
            }
            mProgress = mSeekBar.getProgress();
        }
    }

    /**
     * This is the only send path that starts the spinner by itself. The others rely on their
     * caller to do it.
     */
    private void sendStateResponse (String action) {
        // we must call the api to then go back to the chat screen:
        actionsCreator.updateTask(mTask.getCrisis().getCrisisId(),
                mTask.getTaskId(),
                mTask.getActionId(),
                action);
        startLoading();
    }

    private void setBoldText (int pos) {
        // we want to set all the string to normal but the selected one
        for (int i = 0; i < mScrollText.size(); i++) {
            mScrollText.get(i).setTypeface(Typeface.DEFAULT);
        }

        // finally set the one that we want
        mScrollText.get(pos).setTypeface(Typeface.DEFAULT_BOLD);
    }


    @Override
    public void onResume () {
        super.onResume();
        // Matches the action that DownloadService is expected to use for its result broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(onFileDownloadedReceiver, new IntentFilter(DownloadService.class.getName()));
    }

    @Override
    public void onPause () {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(onFileDownloadedReceiver);
    }

    @Override
    public void onDialogInteraction (String action) {
        Log.d(TAG, "Action clicked : " + action);
        if (null != action) {
            if (action.equals("taskInput")) {
                // we will now do the request/call to the api
                sendInputResponse();
                startLoading();
            }
        }
    }

    private void sendInputResponse () {
        actionsCreator.updateTask(mTask.getCrisis().getCrisisId(),
                mTask.getTaskId(),
                mTask.getActionId(),
                mTask.getNextAction());
    }

    private void sendConfirmResponse () {
        actionsCreator.updateTask(mTask.getCrisis().getCrisisId(),
                mTask.getTaskId(),
                mTask.getActionId(),
                mTask.getNextAction());
    }

    private void sendLaunchResponse () {
        actionsCreator.updateTask(mTask.getCrisis().getCrisisId(),
                mTask.getTaskId(),
                mTask.getActionId(),
                mTask.getNextAction());
    }

    public void openChatScreen () {
        mListener.onFragmentInteraction(new FragmentCrisisChat());
    }

    /**
     * Every time a store change
     *
     * @param event event sent from the store
     */
    @Subscribe
    public void onEvent (CobaltStore.CobaltStoreChangeEvent event) {
        // we make sure that we are not closing this stuff
        if (cobaltStore.getSelectedTask() == null || "FINISHED".equals(
                cobaltStore.getSelectedTask().getAction())) {
            getActivity().onBackPressed();
        } else {
            if (cobaltStore.getSelectedTask() != null) {
                Log.e(TAG, cobaltStore.getSelectedTask().toString());
                Log.e(TAG, String.valueOf(cobaltStore.getSelectedTask().getAction()));
            }
            Log.e(TAG, "Success");
        }

        endLoading();
    }

    /**
     * Get notified when something bad happens!
     */
    @Override
    @Subscribe
    public void onEvent (Store.ErrorMessageEvent event) {
        // set the seek barto what it was
        GenericDAO.getInstance(EntityTask.class).refresh(mTask);
        setSeekBarState(mTask.getAction());
        endLoading();
    }

    class TemplateItemOnClickListener implements ListAdapter.OnItemClickListener {

        @Override
        public void onClick (View view, int position) {

            // Post a Runnable with some delay - currently 100 ms
            new Handler().postDelayed(() -> {
                 if (null != mListener) {
                    FragmentCrisisTemplate fragment = new FragmentCrisisTemplate();

                    Bundle args = new Bundle();
                    // This cast assumes every item in the template list is an EntityTemplate,
                    // which holds while the list is filled only from getTemplates.
                    args.putString(FragmentCrisisTemplate.TEMPLATE_ID,
                            ((EntityTemplate) mTemplatesList.get(position)).getdId());

                    fragment.setArguments(args);

                    mListener.onFragmentInteraction(fragment);
                     // here we are going to open the mTemplatesList list item of the position that we clicked on
                }},100L);
        }
    }

    class FileItemOnClickListener implements ListAdapter.OnItemClickListener {

        @Override
        public void onClick (View view, int position) {
            startLoading();
            // here we are going to open the mFilesList array list
            // try download the file
            Intent intent = new Intent(context, DownloadService.class);
            // The list id is passed as a string under "fileID". The result comes back through
            // onFileDownloadedReceiver.
            intent.putExtra("fileID", String.valueOf(mFilesList.get(position).getListId()));
            //start download service
            getActivity().startService(intent);
        }
    }
}
