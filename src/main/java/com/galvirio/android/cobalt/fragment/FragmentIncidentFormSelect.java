/*
 * Builds an option picker for one form entry, chosen by the position passed in the arguments, and
 * writes each choice back to the store's options for that position. Options are copied from the
 * store into a local list on create and again when the view is built. The view gets one row per
 * option: a check box when the form type is "Multiple" or a radio button when it is "Single", then
 * a separator line. The accept button only logs the selection states and goes back, since each
 * click has already written to the store.
 */
package com.galvirio.android.cobalt.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.entity.incident.EntityOption;
import com.galvirio.android.cobalt.store.CobaltStore;

import java.util.ArrayList;

public class FragmentIncidentFormSelect extends BackHandledFragment {

    private static final String TAG = "FragmentIncidentFormSelect";
    private LinearLayout optionsLayout;
    /**
     * Argument key for the form position; without arguments, position stays 0.
     */
    public static final String OPTION_ID = "optionsId";
    private ArrayList<EntityOption> mPlanTemplates = new ArrayList<>();
    private Context context;
    private CobaltStore cobaltStore;
    private Dispatcher dispatcher;
    private Button mButton;
    private int position; //id of options

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatcher = Dispatcher.get();
        cobaltStore = CobaltStore.get(dispatcher);
        if (getArguments() != null) {
            position = getArguments().getInt(OPTION_ID);
            Log.e(TAG, position + "");
        }
        // Called again in onCreateView, so a rebuilt view shows the options as the store holds
        // them at that time.
        refreshFormOptions();
        context = getActivity();
    }

    private void refreshFormOptions() {
        mPlanTemplates.clear();
        mPlanTemplates.addAll(cobaltStore.getOptions(position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incident_form_select, container, false);
        setToolbarTitle(getResources().getString(R.string.incident_select_item));
        // Hides the keyboard left open by the previous screen, using whichever view currently has
        // focus.
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        refreshFormOptions();
        optionsLayout = (LinearLayout) view.findViewById(R.id.incident_form_select);
        mButton = (Button) view.findViewById(R.id.button_accept_form);
        mButton.setOnClickListener(v -> applyChange());

        View toolbar = view.findViewById(R.id.view_toolbar);
        // Sized to all options but filled only in the "Single" branch, so the radio click handler
        // can reach every button by index.
        RadioButton[] rb = new RadioButton[mPlanTemplates.size()];
        optionsLayout.setPadding(10, 10, 10, 10);
        RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        formParams.setMargins(20, 20, 20, 20);
        formParams.addRule(RelativeLayout.BELOW, toolbar.getId());
        optionsLayout.setLayoutParams(formParams);
        // For a type that is neither "Multiple" nor "Single", the label is built but never added,
        // so only the separator appears.
        for (int j = 0; j < mPlanTemplates.size(); j++) {
            final int x = j;
            String txt = mPlanTemplates.get(j).getListLabel();
            RelativeLayout row = new RelativeLayout(context);
            row.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            row.setPadding(20, 20, 20, 20);
            TextView txt_label = new TextView(context);
            txt_label.setText(txt);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            txt_label.setLayoutParams(labelParams);
            txt_label.setTextSize(18);
            txt_label.setTextColor(getResources().getColor(R.color.dark_txt));
            if (cobaltStore.getPlanForm(position).getType().equals("Multiple")) {
                CheckBox op = new CheckBox(context);

                if (mPlanTemplates.get(j).getIsSelected()) {
                    op.setChecked(true);
                } else {
                    op.setChecked(false);
                }

                // The check box has already toggled itself when this runs, so its new state is
                // stored for option x.
                op.setOnClickListener(v -> cobaltStore.getOptions(position).get(x).setIsSelected(((CheckBox) v).isChecked()));

                // A row tap flips the box and replays its click, so both paths store the same
                // state.
                row.setOnClickListener(v -> {
                    op.setChecked(op.isChecked() ? false : true);
                    op.callOnClick();
                });

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                row.addView(txt_label);
                row.addView(op, layoutParams);
                optionsLayout.addView(row);
            } else if (cobaltStore.getPlanForm(position).getType().equals("Single")) {
                rb[x] = new RadioButton(context);
                if (mPlanTemplates.get(j).getIsSelected()) {
                    rb[x].setChecked(true);
                } else {
                    rb[x].setChecked(false);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rb[x].setLayoutParams(layoutParams);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                row.addView(txt_label);
                row.addView(rb[x]);
                optionsLayout.addView(row);

                // Because the radio handler below ends by selecting x, a row tap always leaves
                // this option selected, even if it was already checked; a single-choice entry
                // cannot be cleared from here.
                row.setOnClickListener(v -> {
                    rb[x].setChecked(rb[x].isChecked() ? false : true);
                    rb[x].callOnClick();
                });

                rb[x].setOnClickListener(v -> {
                            // Clearing every button and store option first leaves only option x
                            // selected; e.g. with three options and a tap on the second, entries 0
                            // and 2 become false and entry 1 true.
                            for (int i = 0; i < mPlanTemplates.size(); i++) {
                                rb[i].setChecked(false);
                                cobaltStore.getOptions(position).get(i).setIsSelected(false);
                            }

                            cobaltStore.getOptions(position).get(x).setIsSelected(true);
                            RadioButton rv = (RadioButton) v;
                            rv.setChecked(true);
                        }
                );
            }
            View viewLine = new View(context);
            // A full-width view 1 pixel high serves as the divider under each row.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1); //lp - LayoutParams
            lp.setMargins(2, 4, 2, 4);
            viewLine.setPadding(2, 6, 2, 6);
            viewLine.setLayoutParams(lp);
            viewLine.setPadding(8, 55, 7, 25);
            viewLine.setBackground(getResources().getDrawable(R.color.gray_dark));
            optionsLayout.addView(viewLine);
        }
        return view;
    }

    public void selectAction() {
        for (int i = 0; i < mPlanTemplates.size(); i++) {
            Log.e(TAG, "isSelected:" + mPlanTemplates.get(i).getIsSelected());
        }
    }

    private void applyChange() {
        // Only logs; the store was updated on each click, so there is nothing left to apply before
        // going back.
        selectAction();
        getActivity().onBackPressed();
    }

    @Override
    public String getTagText() {
        return "FragmentIncidentGroup";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
