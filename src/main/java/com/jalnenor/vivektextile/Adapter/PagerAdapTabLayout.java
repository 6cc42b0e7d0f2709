/*
 * Supplies a ViewPager with fragments and titles kept in two parallel lists. addFragment appends
 * to both, so index i in each list describes the same page. addFragment does not call
 * notifyDataSetChanged, so pages are normally added before the adapter is attached.
 */
package com.jalnenor.vivektextile.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a TabLayout: the fragments in the order they were added, each with its tab title.
 */
public class PagerAdapTabLayout extends FragmentPagerAdapter {
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public PagerAdapTabLayout(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager has no fragment for the position
        // yet, and afterwards reuses that instance.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
