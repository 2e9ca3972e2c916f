/*
 * Gives a view pager one fragment per page, taken by position from the caller's list.
 */
package com.talneren.kuaixun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a task card (learn, practise, test), one fragment each.
 */
public class TaskCardFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public TaskCardFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment comes from the list, so the list order is the page order.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
