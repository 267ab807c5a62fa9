/*
 * Builds a two-tab pager with tabs keyed "Feed" and "Status", each backed by a new child fragment,
 * and links a TabLayout to it. onCreateView fills tabItems, hands the map to SampleAdapter with
 * the child fragment manager, and connects the tabs to the pager.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.SampleAdapter;

import java.util.HashMap;
import java.util.Map;

public class FragmentFeed extends BackHandledFragment {

    public static final String TAG = "FragmentNotify";
    /**
     * Kept across onCreateView calls; the puts reuse the same two keys, so each new view replaces
     * the earlier fragments and the map stays at two entries.
     */
    private Map<String, Fragment> tabItems = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.fragment_notify, container, false);

        tabItems.put("Feed", new FragmentNotifyNew());
        tabItems.put("Status", new FragmentNotifyTemplate());

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Feed");
        ViewPager viewPager = result.findViewById(R.id.viewpager);
        viewPager.setAdapter(new SampleAdapter(getChildFragmentManager(), getContext(), tabItems));

        TabLayout tabLayout = result.findViewById(R.id.sliding_tabs);

        // The indicator is hidden only when there is a single tab or none; with the two entries
        // put above it stays visible.
        if (tabItems.size() < 2) {
            tabLayout.setSelectedTabIndicatorHeight(0);
        }
        // Called after the adapter is set, so the tabs are created from the pages the adapter
        // already holds.
        tabLayout.setupWithViewPager(viewPager);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
