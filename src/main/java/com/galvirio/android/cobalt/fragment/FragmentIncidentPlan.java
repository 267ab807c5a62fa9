/*
 * Builds an incident entry screen from the forms of the plan in cobaltStore, then turns the
 * answers into a JSON incident that is launched with the device location. onCreateView inflates
 * one row per form and gives each input the form's index as its view id. saveFormTextField later
 * finds each input by that id, and the option lists are read with cobaltStore.getOptions using the
 * same index. Sending runs in order: sendIncident saves the answers and asks for a location,
 * onLocationReceived saves again, builds the JSON with convertIncidentIntoJsonArray and launches
 * it, and a store change event ends the loading state. Date answers travel through UTCDates and
 * uploaded files through attachment, and both are read when the JSON is built.
 */
package com.galvirio.android.cobalt.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.entity.incident.EntityForm;
import com.galvirio.android.cobalt.entity.incident.EntityOption;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;
import com.galvirio.android.cobalt.store.CobaltStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIncidentPlan extends FragmentLocationApi implements DialogCallBackListener {

    /**
     * Used only for log lines; getTagText returns a different string.
     */
    private static final String TAG = "FragmentIncidentPlan";
    /**
     * Receives every form row, option row and divider, and the attachment row at index 0.
     */
    @BindView(R.id.incident_form_holder)
    LinearLayout viewGroups;

    @BindView(R.id.button_send_incident)
    Button sendIncidentButton;

    @BindView(R.id.add_item)
    FloatingActionButton addFile;

    /**
     * Root inflated in onCreateView; saveFormTextField searches it for inputs by their index id.
     */
    View view;

    /**
     * Attachment row shown at the top of viewGroups, or null when no row is shown; both the delete
     * icon and the upload handler test it.
     */
    View attach;

    /**
     * Upload result from cobaltStore.retrievedJsonFile, sent as the single item of
     * attachmentFiles; null means no file is sent.
     */
    private JSONObject attachment = null;

    /**
     * Answers by form id: a String for typed text, a JSONArray of option texts for choice forms,
     * or the UTC string for dates. It is cleared on create and after each launch.
     */
    private Map<String, Object> valMap = new HashMap<>();
    /**
     * UTC date strings by form id, written when the time dialog closes; saving copies these, not
     * the local text the field shows.
     */
    private Map<String, String> UTCDates = new HashMap<>();

    /**
     * Shared by all date fields: the date dialog seeds them with now, and the time dialog reads
     * the picked day from them to build the final Calendar.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invalidateFormData();
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title comes from the store's current plan, so a plan must be set before this view is
        // created.
        setToolbarTitle(cobaltStore.getPlan().getName());
        this.view = inflater.inflate(R.layout.fragment_incident_plan, container, false);
        ButterKnife.bind(this, this.view);

        this.sendIncidentButton.setOnClickListener(v -> FragmentIncidentPlan.this.sendIncident());
        // The activity picks and uploads the file; the result comes back through the
        // FileUploadEvent handler below.
        this.addFile.setOnClickListener(v -> {
            ((ActivityHome) getActivity()).actionAddFile();
        });

        // INFLATING THE Form layouts
        for (int i = 0; i < cobaltStore.getPlanForms().size(); i++) {
            // What type of form is it?
            final EntityForm form = cobaltStore.getPlanForm(i);
            final String type = form.getType();
            final String name = form.getName();
            final String id = form.getId();
            // Drops any row reference from an earlier view, so the next upload inflates a fresh
            // row into this viewGroups. This only runs when the plan has at least one form.
            attach = null;
            // Matching ignores case; saveFormTextField checks the same names in upper case, and a
            // form of any other type gets no row.
            if (type.equalsIgnoreCase("Textbox")) {
                View child = getActivity().getLayoutInflater().inflate(R.layout.layout_edit_text, null);
                EditText text = (EditText) child.findViewById(R.id.editText);
                text.setHint(name);
                text.setInputType(InputType.TYPE_CLASS_TEXT);
                // The index becomes the view id, which saveFormTextField passes to findViewById to
                // read the text back.
                text.setId(i);
                viewGroups.addView(child);

            }
            else if (type.equalsIgnoreCase("TextArea")) {
                View child = getActivity().getLayoutInflater().inflate(R.layout.layout_text_area, null);
                EditText text = (EditText) child.findViewById(R.id.editText);
                text.setHint(name);
                text.setInputType(InputType.TYPE_CLASS_TEXT);
                text.setId(i);
                viewGroups.addView(child);

            }
            else if (type.equalsIgnoreCase("Date")) {
                // A date field is a plain TextView, not an EditText, so saving takes the UTC
                // string from UTCDates instead of the shown text.
                View child = getActivity().getLayoutInflater().inflate(R.layout.layout_text_view, null);
                TextView text = (TextView) child.findViewById(R.id.dialo_text);
                text.setHint(name);
                text.setId(i);
                child.setOnClickListener(v -> {

                    // Process to get Current Date
                    final Calendar c = Calendar.getInstance();
                    // The date dialog opens on today's date.
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    // Launch Date Picker Dialog
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                            (datePicker, year, monthOfYear, dayOfMonth) -> {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;

                                // Process to get Current Time
                                final Calendar currentTime = Calendar.getInstance();
                                // The time dialog opens on the current time.
                                mHour = currentTime.get(Calendar.HOUR_OF_DAY);
                                mMinute = currentTime.get(Calendar.MINUTE);

                                // Launch Time Picker Dialog
                                TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                                        (timePicker, hourOfDay, minute) -> {
                                            mHour = hourOfDay;
                                            mMinute = minute;
                                            Calendar calendar = Calendar.getInstance();
                                            // calendar.set with year, month and day keeps the
                                            // seconds of the current time, so they end up in the
                                            // saved string; the month is zero-based in both the
                                            // picker and Calendar.
                                            calendar.set(mYear, mMonth, mDay);
                                            calendar.set(Calendar.HOUR_OF_DAY, mHour);
                                            calendar.set(Calendar.MINUTE, mMinute);
                                            // Example: in a UTC+2 zone, picking 14:30 stores a
                                            // string ending in 12:30:ss +0000 in UTCDates, while
                                            // the field shows 14:30:ss +0200.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                            Log.e(TAG, sdf.format(calendar.getTime()));
                                            UTCDates.put(id, sdf.format(calendar.getTime()));
                                            sdf.setTimeZone(TimeZone.getDefault());
                                            text.setText(sdf.format(calendar.getTime()));
                                        }, mHour, mMinute, false);
                                timePickerDialog.show();

                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                });

                viewGroups.addView(child);
            }
            else if (type.equalsIgnoreCase("Multiple")) {
                // Set once any option is listed, so a divider follows the list.
                boolean flag = false;
                // Inflate layout for title
                View child = getActivity().getLayoutInflater().inflate(R.layout.layout_text_view, null);
                TextView text = (TextView) child.findViewById(R.id.dialo_text);
                text.setHint(name);
                text.setId(i);

                // Copied into a final local because the lambda cannot capture the changing loop
                // index.
                final int finalPos = i;

                // Opens the option picker for this form 200 ms after the tap, through a Handler
                // made on the click thread; with no listener attached nothing opens. The picker
                // gets the form index, the same index getOptions takes.
                text.setOnClickListener(v -> new Handler().postDelayed(() -> {
                    if (mListener != null) {
                        FragmentIncidentFormSelect fragment = new FragmentIncidentFormSelect();
                        Bundle args = new Bundle();
                        args.putInt(FragmentIncidentFormSelect.OPTION_ID, finalPos);
                        fragment.setArguments(args);
                        mListener.onFragmentInteraction(fragment);
                    }
                }, 200));

                viewGroups.addView(child);

                // for each possible options
                for (EntityOption option : cobaltStore.getOptions(i)) {
                    if (option.getIsSelected()) {
                        child = getActivity().getLayoutInflater().inflate(R.layout.layout_selection, null);
                        TextView optionText = (TextView) child.findViewById(R.id.dialo_text);
                        optionText.setText(option.getTxt());
                        viewGroups.addView(child);
                        flag = true;
                    }
                }
                // Adds a grey divider 1 dp tall with 15 dp side margins; on a density of 2.0 that
                // is 2 px tall with 30 px margins.
                if (flag) {
                    View view = new View(context);
                    Resources r = getResources();
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r
                            .getDisplayMetrics());
                    android.widget.RelativeLayout.LayoutParams layoutParams = new
                            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, px);
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, r
                            .getDisplayMetrics());
                    layoutParams.setMargins(margin, 0, margin, 0);
                    view.setLayoutParams(layoutParams);
                    view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_lighter));
                    viewGroups.addView(view);
                }
            }
            else if (type.equalsIgnoreCase("Single")) {

                // Builds the same title, selected-option rows and divider as the Multiple branch.
                boolean flag = false;
                ArrayList<EntityOption> options = new ArrayList<>();
                options.addAll(form.getOptions());
                // Inflate layout for title
                View child = getActivity().getLayoutInflater().inflate(R.layout.layout_text_view, null);
                TextView text = (TextView) child.findViewById(R.id.dialo_text);
                text.setHint(name);
                text.setId(i);

                final int finalPos = i;

                text.setOnClickListener(v -> new Handler().postDelayed(() -> {
                    if (mListener != null) {
                        FragmentIncidentFormSelect fragment = new FragmentIncidentFormSelect();
                        Bundle args = new Bundle();
                        args.putInt(FragmentIncidentFormSelect.OPTION_ID, finalPos);
                        fragment.setArguments(args);
                        mListener.onFragmentInteraction(fragment);
                    }
                }, 200));

                viewGroups.addView(child);

                // for each possible options
                for (EntityOption option : cobaltStore.getOptions(i)) {
                    if (option.getIsSelected()) {
                        child = getActivity().getLayoutInflater().inflate(R.layout.layout_selection, null);
                        TextView optionText = (TextView) child.findViewById(R.id.dialo_text);
                        optionText.setText(option.getTxt());
                        viewGroups.addView(child);
                        flag = true;
                    }
                }
                if (flag) {
                    View view = new View(context);
                    Resources r = getResources();
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r
                            .getDisplayMetrics());
                    android.widget.RelativeLayout.LayoutParams layoutParams = new
                            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, px);
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, r
                            .getDisplayMetrics());
                    layoutParams.setMargins(margin, 0, margin, 0);
                    view.setLayoutParams(layoutParams);
                    view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_lighter));
                    viewGroups.addView(view);
                }
            }
        }

        return this.view;
    }

    /**
     * Only the answers are cleared; UTCDates and attachment keep their values.
     */
    private void invalidateFormData() {
        this.valMap.clear();
    }

    /**
     * Copies the current answers into valMap keyed by form id. Empty text and option lists with no
     * selection add nothing, and an earlier entry for that form stays in the map. Selected options
     * are kept as a JSONArray, typed text as a String. The list is cleared after each put so
     * options of one form do not carry into the next.
     */
    private void saveFormTextField() {
        ArrayList<String> val = new ArrayList<>();
        ArrayList<EntityForm> forms = cobaltStore.getPlanForms();
        for (int i = 0; i < forms.size(); i++) {
            // Relies on onCreateView giving form i's input the id i; choice forms do not use v.
            View v = view.findViewById(i);
            String formId = forms.get(i).getId();
            Log.e(TAG, "type:" + forms.get(i).getType());
            // Upper-casing matches the case-insensitive checks used when building; any other type
            // is skipped.
            switch (forms.get(i).getType().toUpperCase()) {
                case "MULTIPLE":
                case "SINGLE":
                    for (EntityOption currentOption : cobaltStore.getOptions(i)) {
                        if (currentOption.getIsSelected()) {
                            val.add(currentOption.getTxt());
                        }
                    }
                    if (!val.isEmpty()) {
                        this.valMap.put(formId, new JSONArray(val));
                        val.clear();
                    }
                    break;
                case "TEXTBOX":
                case "TEXTAREA":
                case "DATE":
                    // EditText is tested first because it extends TextView; a date field is only a
                    // TextView and falls to the next branch.
                    if (v instanceof EditText) {
                        Log.e(TAG, "Is Edit text");
                        EditText editText = (EditText) v;
                        if (!editText.getText().toString().equals("")) {
                            Log.e(TAG, "Is Edit text" + editText.getText().toString());
                            this.valMap.put(formId, editText.getText().toString());
                        }
                    }
                    else if (v instanceof TextView) {
                        Log.e(TAG, "Is  text");
                        TextView textView = (TextView) v;
                        if (!textView.getText().toString().equals("")) {
                            Log.e(TAG, "Is text" + textView.getText().toString());

                            // Stores the UTC string, not the shown local text; the text is
                            // non-empty only after a pick, which is also when UTCDates got its
                            // entry.
                            this.valMap.put(formId, UTCDates.get(formId));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        // Saves again because the user may have edited the form between tapping send and the
        // location arriving; entries are only added or replaced.
        saveFormTextField();
        JSONObject incident = this.convertIncidentIntoJsonArray();
        // -1 stands for no active patrol.
        int patrolId = -1;
        if (this.patrolStore.getPatrol() != null) {
            patrolId = this.patrolStore.getPatrol().getId().intValue();
        }
        this.actionsCreator.launchIncident(incident, location, patrolId);
        // Answers are dropped once the launch is handed off; UTCDates and attachment are left as
        // they are.
        this.invalidateFormData();
    }

    @Override
    public String getTagText() {
        // Returns a fixed string that differs from TAG.
        return "FragmentIncidentGroup";
    }

    @Override
    public void onDestroy() {
        // Ends any loading still running, e.g. when the fragment is destroyed after sendIncident
        // but before the launch event.
        endLoading();
        Log.e(TAG, "HERE destroy");
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press.
        return false;
    }

    /**
     * Builds an object with formVariableItems, one item per answer as val and variableId, plus
     * attachmentFiles when a file exists. Example: valMap a to "Smoke" and b to ["Fire"] gives
     * items with val ["Smoke"] and variableId a, and val ["Fire"] and variableId b, in no fixed
     * order.
     */
    private JSONObject convertIncidentIntoJsonArray() {
        JSONObject finalObj = new JSONObject();
        JSONArray jsonArrayIncident = new JSONArray();
        JSONObject incidentData = new JSONObject();
        Iterator it = this.valMap.entrySet().iterator();
        try {

            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                // Options come as the JSONArray written by saveFormTextField, text as a String, so
                // each is put as it is, e.g. ["Fire", "Flood, coast"] or "[Lobby".
                incidentData.put(pair.getKey().toString(), pair.getValue());
            }

            JSONObject jObj;

            for (Iterator<String> variables = incidentData.keys(); variables.hasNext(); ) {
                String variable = variables.next();
                JSONArray jVal;
                Object value = incidentData.get(variable);
                if (value instanceof JSONArray) {
                    jVal = (JSONArray) value;
                }
                else {
                    // A text or date string is wrapped in a one-element array, so every val has
                    // the same array shape.
                    jVal = new JSONArray().put(incidentData.getString(variable));
                }

                jObj = new JSONObject();
                jObj.put("val", jVal);
                jObj.put("variableId", variable);
                jsonArrayIncident.put(jObj);
            }

            // The attachmentFiles key is left out entirely when nothing was uploaded.
            if (attachment != null) {
                final JSONArray array = new JSONArray();
                array.put(attachment);
                finalObj.put("attachmentFiles", array);
            }

            finalObj.put("formVariableItems", jsonArrayIncident);
            Log.d(TAG, "Incident DATA:" + finalObj.toString());
        }
        catch (JSONException e) {
            Log.w(TAG, "JSONException : Error parsing Incident data");
        }
        return finalObj;
    }

    /**
     * Send-button entry point. It only starts the location request; the JSON is built and launched
     * in onLocationReceived once a location arrives.
     */
    public void sendIncident() {
        this.saveFormTextField();
        // Loading stays on until the launch event, an upload event or onDestroy ends it.
        this.startLoading();
        this.requestSettings(STATE_GET_LOCATION);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity field is set only when the host is ActivityHome.
        if (context instanceof com.galvirio.android.cobalt.activity.ActivityHome) {
            activity = (com.galvirio.android.cobalt.activity.ActivityHome) context;
        }
    }

    @Subscribe
    public void onEvent(CobaltStore.FileUploadEvent event) {
        Log.d(TAG, "File uploaded..");
        boolean first = false;
        if (this.attachment == null) {
            first = true;
        }
        this.attachment = cobaltStore.retrievedJsonFile();
        // A new row is made only when there was no earlier file and no row is showing.
        if (first && this.attach == null) {
            this.attach = getActivity().getLayoutInflater().inflate(R.layout.layout_attached_file, null);
            TextView text = (TextView) attach.findViewById(R.id.dialo_text);
            ImageView img = (ImageView) attach.findViewById(R.id.delete_attach);
            img.setOnClickListener(v -> {
                // Clearing attach lets a later upload add a new row.
                FragmentIncidentPlan.this.attachment = null;
                viewGroups.removeView(attach);
                attach = null;

            });
            try {
                // The row shows the fileName value from the upload result.
                text.setText(attachment.getString("fileName"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            viewGroups.addView(this.attach, 0);
        }
        else if (this.attach != null) {
            TextView text = (TextView) attach.findViewById(R.id.dialo_text);
            ImageView img = (ImageView) attach.findViewById(R.id.delete_attach);
            img.setOnClickListener(v -> {
                FragmentIncidentPlan.this.attachment = null;
                viewGroups.removeView(attach);
                attach = null;
            });
            try {
                text.setText(attachment.getString("fileName"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Loading ends after every upload event, whichever branch ran.
        endLoading();
    }

    @Override
    public void onDialogInteraction(String action) {
        Log.e(TAG, "Action retrieved: " + action);
    }

    @SuppressWarnings("UnusedParameters")
    @Subscribe
    public void onEvent(CobaltStore.CobaltStoreChangeEvent event) {
        // Only the launch event is handled, and other store changes are ignored; it ends the
        // loading started by sendIncident and tells the activity that the launch happened.
        if (event.getName().equals("amz-launch-incident")) {
            Toast.makeText(getActivity(), "Done!", Toast.LENGTH_SHORT).show();
            this.endLoading();
            ((ActivityHome) getActivity()).incidentLaunchOccurs();
        }
    }

}
