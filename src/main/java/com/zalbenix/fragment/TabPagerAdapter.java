/*
 * Supplies a view pager with its pages and tab titles from two parallel lists given at
 * construction, so position n shows fragments.get(n) with the title titles.get(n). The page count
 * follows the fragment list alone, so titles must have at least as many entries.
 */
package com.zalbenix.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    //得到每个item
    @Override
    public Fragment getItem(int arg0) {
        return fragments.get(arg0);
    }

    //每个条目的标题
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    //每页数目
    @Override
    public int getCount() {

        return  fragments.size();
    }

}
