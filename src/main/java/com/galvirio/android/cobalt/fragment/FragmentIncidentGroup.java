/*
 * Shows the stored plan templates as a divided vertical list and, when a row is tapped, passes
 * that template's list id to the store and then opens an incident plan screen through the host
 * listener. The templates are copied from cobaltStore once in onCreate, and the adapter built in
 * onCreateView is given that same list, so a click position indexes the adapter and planTemplates
 * alike.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.ListAdapter;
import com.galvirio.android.cobalt.adapter.TextListAdapter;
import com.galvirio.android.cobalt.entity.EntityList;
import com.galvirio.android.cobalt.util.DividerItemDecoration;

import java.util.ArrayList;

public class FragmentIncidentGroup extends BackHandledFragment implements ListAdapter.OnItemClickListener {
    private static final String TAG = "FragmentIncidentGroup";

    @BindView(R.id.recycle_view_template)
    RecyclerView planTemplateList;

    public TextListAdapter adapter;

    /**
     * Filled in onCreate and handed to the adapter in onCreateView, so onClick can look up a
     * template by the adapter position it receives.
     */
    private ArrayList<EntityList> planTemplates = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first means a repeated onCreate on this instance does not append a second copy
        // of every template.
        planTemplates.clear();
        planTemplates.addAll(cobaltStore.getPlanTemplates());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incident_group, container, false);
        // Binding has to happen before planTemplateList is configured below, or the field would
        // still be null.
        ButterKnife.bind(this, view);
        setToolbarTitle(getResources().getString(R.string.incident_list));

        adapter = new TextListAdapter(planTemplates, this);
        planTemplateList.setLayoutManager(new LinearLayoutManager(context));
        planTemplateList.setAdapter(adapter);
        planTemplateList.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider));

        return view;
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
    public void onClick(final View view, final int position) {
        // The store receives the template's list id as text, for example an id of 7 is passed as
        // "7".
        cobaltStore.updatePlan(String.valueOf(planTemplates.get(position).getListId()));
        // Navigation waits 350 ms, and the listener is checked only when the runnable fires, so a
        // fragment detached in the meantime opens nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mListener != null) {
                    mListener.onFragmentInteraction(new FragmentIncidentPlan());
                }
            }
        }, 350);

    }
}
