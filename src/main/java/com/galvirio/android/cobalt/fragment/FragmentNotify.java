/*
 * Builds a tabbed screen with a ViewPager holding two child fragments: one for composing a new
 * notification and one for templates. Tab titles come from string resources and map to fresh child
 * fragments. SampleAdapter receives that map with the child fragment manager, and the TabLayout is
 * linked to the pager so tab taps and swipes stay in step.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.adapter.SampleAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentNotify extends BackHandledFragment {

    public final static String TAG = "FragmentNotify";
    /**
     * A LinkedHashMap keeps insertion order, so the tabs follow the order of the put calls.
     */
    private Map<String, Fragment> tabItems = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_notify, container, false);

        //-------init content fragment
        tabItems.put(getString(R.string.new_panel), new FragmentNotifyNew());
        // Titles are map keys, so if both resource strings were equal this put would replace the
        // first entry and leave a single tab.
        tabItems.put(getString(R.string.template_panel), new FragmentNotifyTemplate());
        setToolbarTitle(getResources().getString(R.string.reach));

        ViewPager viewPager = (ViewPager) result.findViewById(R.id.viewpager);
        // The child fragment manager is used because the tab fragments are nested inside this
        // fragment.
        viewPager.setAdapter(new SampleAdapter(getChildFragmentManager(), getContext(), tabItems));

        TabLayout tabLayout = (TabLayout) result.findViewById(R.id.sliding_tabs);
        // With fewer than two tabs the indicator is hidden; given the two puts above, that happens
        // only when both titles are equal.
        if (tabItems.size() < 2)
            tabLayout.setSelectedTabIndicatorHeight(0);
        // setupWithViewPager builds tabs from the pager's adapter, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        return result;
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
}
