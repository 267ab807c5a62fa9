/*
 * Pager adapter over a map of page titles to fragments. Pages follow the map's iteration order, so
 * a LinkedHashMap keeps insertion order and a HashMap gives an unspecified order.
 */
package com.galvirio.android.cobalt.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Map;

public class SampleAdapter extends FragmentPagerAdapter
{
    private ArrayList<String> mTitles;
    private ArrayList<Fragment> mFragments;

    public SampleAdapter(FragmentManager fm, Context context, Map<String, Fragment> items)
    {
        super(fm);
        // Keys and values come from the same map in the same order, so title i belongs to fragment
        // i.
        mTitles = new ArrayList<>(items.keySet());
        mFragments = new ArrayList<>(items.values());
    }

    @Override
    public Fragment getItem(int position)
    {
        return mFragments.get(position);
    }

    @Override
    public int getCount()
    {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return mTitles.get(position);
    }
}
