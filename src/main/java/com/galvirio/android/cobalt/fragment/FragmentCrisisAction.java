/*
 * Shows the selected crisis's tasks from the store as a list and reacts to taps on them. A tap on
 * an item whose header is "RULE" turns that rule's JSON responses into a label-to-id map, shows
 * the labels in a picker, and sends the chosen response id with the crisis, plan and rule ids,
 * then starts loading. A tap on any other item records the task as selected in the store and opens
 * a FragmentCrisisTask 100 ms later. A store change event reloads the list and ends loading, and
 * Back closes an open picker before anything else.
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
import com.galvirio.android.cobalt.adapter.ImageListColorAdapter;
import com.galvirio.android.cobalt.adapter.ListAdapter;
import com.galvirio.android.cobalt.adapter.OptionPickerCobalt;
import com.galvirio.android.cobalt.entity.EntityList;
import com.galvirio.android.cobalt.entity.crisis.EntityRule;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCrisisAction extends BackHandledFragment implements ListAdapter.OnItemClickListener, DialogCallBackListener{
    private static final String TAG = "FragmentCrisisAction";
    @BindView(R.id.recycle_view_template)
    RecyclerView taskList;
    /**
     * This list is shared with the adapter, so refreshes clear and refill it in place rather than
     * replacing it.
     */
    private ArrayList<EntityList> mPlanTemplates = new ArrayList<>();
    public ImageListColorAdapter mListAdapter;
    private OptionPickerCobalt<String> pvOptions;
    /**
     * A LinkedHashMap keeps the JSON order, so picker row n matches the n-th key; a repeated label
     * keeps only its last id and appears once.
     */
    private Map<String, Integer> ruleChoice = new LinkedHashMap<>();
    /**
     * Set on every tap and read by showPicker to find the tapped rule.
     */
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled before any view exists; refreshData in onCreateView clears and refills it from
        // the store.
        mPlanTemplates.addAll(cobaltStore.getTask());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crisis_action, container, false);
        ButterKnife.bind(this, view);

        setToolbarTitle(getResources().getString(R.string.action_plan));
        getActivity().invalidateOptionsMenu();

        mListAdapter = new ImageListColorAdapter(mPlanTemplates, this);

        taskList.setLayoutManager(new LinearLayoutManager(context));
        taskList.setAdapter(mListAdapter);

        taskList.addItemDecoration(
                new DividerItemDecoration(context, R.drawable.divider));
        pvOptions = new OptionPickerCobalt<>(context);
        // Must run after mListAdapter is created, because refreshData calls notifyDataSetChanged
        // on it.
        refreshData();
        return view;
    }


    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes Back while the picker is open; false lets normal Back handling
        // go on.
        if (pvOptions.isShowing()) {
            pvOptions.dismiss();
            return true;
        } else
            return false;
    }


    @Subscribe
    public void onEvent(CobaltStore.CobaltStoreChangeEvent event){
        Log.e(TAG, "HERE-s");
        refreshData();
        endLoading();
    }


    @Override
    public void onClick(View view, int position) {
        String type = mPlanTemplates.get(position).getListHeader();
        Log.e(TAG, "Task : " + type + " clicked!");
        currentPosition = position;
        switch (type) {
            case "RULE":
                // Cleared first so labels from a previously tapped rule do not stay in the picker.
                ruleChoice.clear();
                EntityRule mRule = (EntityRule) mPlanTemplates.get(position);
                fillRuleChoice(mRule);
                // The keys are copied in insertion order, so the index the picker reports is an
                // index into this list.
                showPicker(new ArrayList<>(ruleChoice.keySet()),type);
                break;
            default:
                // The lambda captures this tap's position, so the stored selection is the tapped
                // task even if currentPosition changes within the delay.
                new Handler().postDelayed(() -> {
                    if (mListener != null) {
                        cobaltStore.setSelectedTask(position);
                        mListener.onFragmentInteraction(new FragmentCrisisTask());
                    }
                }, 100);
        }
    }

    private void showPicker(ArrayList<String> choices, String type){
        pvOptions.setPicker(choices);
        pvOptions.setCyclic(false);
        // The rule is taken when the picker opens, so a store refresh meanwhile cannot change
        // which rule is sent.
        EntityRule rule = (EntityRule) mPlanTemplates.get(currentPosition);
        pvOptions.setOnoptionsSelectListener((options1, option2, options3) -> {
            // With responses [{"value":"Yes","id":3},{"value":"No","id":7}], choices is
            // ["Yes","No"]; picking row 1 gives "No", and ruleChoice returns 7, which is sent as
            // the action.
            String value = choices.get(options1);
            Log.w(TAG, "Rule : " + value + " with id : " + ruleChoice.get(value));
            // The crisis id is held as a string and parsed here, so a non-numeric id throws
            // NumberFormatException.
            sendRuleResponse(Integer.parseInt(cobaltStore.getSelectedCrisis().getCrisisId()), cobaltStore.getSelectedCrisis().getPlanId(), rule.getId(), ruleChoice.get(value));
            startLoading();
        });
        pvOptions.setOnDismissListener(o -> {
            if (o instanceof OptionPickerCobalt) {
                Log.w(TAG, "Cancel selection...");
            }
        });
        pvOptions.show();
    }

    private void sendRuleResponse(Integer crisisId, Integer planId, Integer ruleId, Integer action){
        actionsCreator.updateComplexTask(crisisId, planId, ruleId, action);
    }

    private void fillRuleChoice(EntityRule rule){
        try {
            // Responses must be a JSON array of objects with a string "value" and an integer "id";
            // a JSONException is only printed, leaving whatever entries were added before it.
            JSONArray mArray = new JSONArray(rule.getResponses());
            for(int i=0; i < mArray.length() ; i++){
                JSONObject mObject = (JSONObject) mArray.get(i);
                ruleChoice.put((String) mObject.get("value"), (int) mObject.get("id"));
                Log.e(TAG, (String) mObject.get("value"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshData(){
        // With no selected crisis the screen leaves through the activity's Back; otherwise the
        // list is replaced with the store's current tasks.
        if(cobaltStore.getSelectedCrisis() == null) {
            getActivity().onBackPressed();
        }
        else {
            mPlanTemplates.clear();
            mPlanTemplates.addAll(cobaltStore.getTask());
            mListAdapter.notifyDataSetChanged();
        }
    }

}
