/*
 * Lists visitors from the shared store and lets the user open one for signing, add one through a
 * revealed form, and swipe one away. onCreateView binds the views, builds GuessAdapter over
 * cobaltStore.getVisitors(), wires the click, form, reveal and date-picker listeners, and calls
 * actionsCreator.getVisitor(). A CobaltStoreChangeEvent then reaches onEvent, which redraws the
 * list. cobaltStore, actionsCreator, mListener and context are used here but not declared in this
 * class.
 */
package com.galvirio.android.cobalt.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.jaouan.revealator.Revealator;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.GuessAdapter;
import com.galvirio.android.cobalt.adapter.ListAdapter;
import com.galvirio.android.cobalt.entity.EntityGuess;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class FragmentGuess extends BackHandledFragment implements ListAdapter.OnItemClickListener, OnItemSwipeListener, OnItemDragListener {

    public static final String TAG = "FragmentSignature";

    @BindView(R.id.add_visitor)
    FloatingActionButton fab;

    @BindView(R.id.the_awesome_view)
    FrameLayout addVisitorView;

    @BindView(R.id.button_continue)
    Button btnAccept;

    @BindView(R.id.button_back)
    Button btnCancel;

    @BindView(R.id.guess_cie)
    MaterialEditText guessCie;

    @BindView(R.id.start_at)
    LinearLayout comboTime;

    @BindView(R.id.host_cie)
    MaterialEditText hostCie;

    @BindView(R.id.name)
    MaterialEditText guessName;

    @BindView(R.id.recycle_view_template)
    RecyclerView guessList;

    @BindView(R.id.time_new_visitor)
    TextView newSchedule;

    @BindView(R.id.selected_date)
    TextView selectedDate;

    @BindView(R.id.time_picker)
    LinearLayout timePicker;

    public GuessAdapter adapter;

    /**
     * Last date and time chosen in a picker; openTimePicker resets the date fields to the current
     * day each time it opens a dialog.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_guess, container, false);
        ButterKnife.bind(this, view);

        setToolbarTitle("Signature");

        // Date-only pattern used for the selected-date label; formatDateTime below adds a 24-hour
        // HH:mm part for a new visitor's schedule.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        final SimpleDateFormat formatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        adapter = new GuessAdapter(R.layout.guess_layout, cobaltStore.getVisitors());
        View header = getActivity().getLayoutInflater().inflate(R.layout.guess_header, null);
        adapter.addHeaderView(header);

        guessList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                final EntityGuess guess = cobaltStore.getVisitors().get(position);
                // Only a visitor whose status is PENDING or ARRIVED can be opened; any other
                // status just shows the "Meeting over" toast.
                if (guess.getStatus().equals("PENDING") || guess.getStatus().equals("ARRIVED")) {
                    // Makes the tapped visitor the store's current one before asking the host,
                    // through mListener, to show a FragmentSignature.
                    cobaltStore.setVisitor(cobaltStore.getVisitors().get(position));
                    mListener.onFragmentInteraction(new FragmentSignature());
                } else {
                    Toast.makeText(getActivity(), "Meeting over", Toast.LENGTH_LONG).show();
                }
            }
        });

        comboTime.setOnClickListener(v -> {
            openTimePicker(newSchedule, formatDateTime, true);
        });

        // Add the new visitor when the user taps the button
        btnAccept.setOnClickListener(v -> {
            // All three fields must pass validation; because of the short-circuit &&, a failure in
            // one field skips the validation of the fields after it.
            if (guessCie.validate() && hostCie.validate() && guessName.validate()) {
                // A visitor is created only after a pick has replaced the "Set time" label;
                // otherwise the tap does nothing and the form stays open.
                if (!newSchedule.getText().equals("Set time")) {
                    final EntityGuess newGuess = new EntityGuess();
                    // The picked date and time as the label shows them, e.g. "2020-03-01 09:05".
                    newGuess.setScheduledDate(newSchedule.getText().toString());
                    // "-" marks arrival and leaving times that have not happened yet.
                    newGuess.setArrivalTime("-");
                    newGuess.setLeftTime("-");
                    newGuess.setHostName(guessName.getText().toString());
                    newGuess.setStatus("PENDING");
                    newGuess.setCompanyGuess(guessCie.getText().toString());
                    newGuess.setCompanyHost(hostCie.getText().toString());

                    // The new entry goes to the store through setVisitor, the visitor fetch runs
                    // again, and the form collapses back into the fab.
                    cobaltStore.setVisitor(newGuess);

                    actionsCreator.getVisitor();
                    Revealator.unreveal(addVisitorView)
                            .to(fab)
                            .withCurvedTranslation()
                            .start();
                }
            }
        });

        btnCancel.setOnClickListener(v -> {
            Revealator.unreveal(addVisitorView)
                    .to(fab)
                    .withCurvedTranslation()
                    .start();
        });

        // Expands the add-visitor form out of the fab; the cancel and accept buttons reverse it
        // with unreveal.
        fab.setOnClickListener(v -> {
            Revealator.reveal(addVisitorView)
                    .from(fab)
                    .withCurvedTranslation()
                    .start();
        });


        // Date-only picker whose result replaces the selectedDate label, which starts at today's
        // date.
        timePicker.setOnClickListener(v -> openTimePicker(selectedDate, format, false));

        guessList.setLayoutManager(new LinearLayoutManager(context));
        guessList.setAdapter(adapter);
        selectedDate.setText(format.format(new Date()));


        // Only swiping is switched on below, and the swipe listener is this fragment, so a
        // completed swipe ends in onItemSwiped.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(guessList);

        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(this);

        // First fetch of the visitor list; its result reaches the list through onEvent.
        actionsCreator.getVisitor();
        return view;
    }

    /**
     * Opens a date dialog preset to today; when withTime is true, picking a date opens a time
     * dialog before the label is set. Calendar months are zero-based, so a pick of month index 2,
     * day 5, then 9:05, is written by the date-time pattern as "-03-05 09:05" after the year.
     */
    private void openTimePicker(TextView view, SimpleDateFormat format, Boolean withTime) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                (datePicker, year, monthOfYear, dayOfMonth) -> {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    final Calendar calendar = Calendar.getInstance();
                    // set(year, month, day) keeps the current time of day in calendar; the time
                    // dialog then overwrites only the hour and minute.
                    calendar.set(mYear, mMonth, mDay);

                    if (withTime) {
                        // The time dialog starts at the hour and minute from when the date dialog
                        // opened, and the false passed below asks for a 12-hour clock.
                        mHour = c.get(Calendar.HOUR_OF_DAY);
                        mMinute = c.get(Calendar.MINUTE);

                        // Launch Time Picker Dialog
                        TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                                (timePickerView, hourOfDay, minute) -> {
                                    mHour = hourOfDay;
                                    mMinute = minute;

                                    calendar.set(Calendar.HOUR_OF_DAY, mHour);
                                    calendar.set(Calendar.MINUTE, mMinute);
                                    view.setText(format.format(calendar.getTime()));
                                }, mHour, mMinute, false);
                        timePickerDialog.show();
                    } else {
                        // With a time to pick, the text is set once the time dialog is answered.
                        view.setText(format.format(calendar.getTime()));
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets both colours to black each time the fragment becomes visible.
        swapStatusColor(R.color.black, R.color.black);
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
    public void onClick(View view, int position) {
        // A click through this listener only writes a log line.
        Log.e(TAG, "Here");
    }

    @Override
    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
        // Removes the visitor at the swiped position from the store.
        cobaltStore.removeVisitor(pos);
    }

    @Override
    public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean b) {

    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Subscribe
    public void onEvent(CobaltStore.CobaltStoreChangeEvent event) {
        // Any store change redraws the whole list, not just the rows that changed.
        adapter.notifyDataSetChanged();
    }
}
