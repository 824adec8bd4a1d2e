/*
 * Feeds a ViewPager exactly one page: a DiaryListFragment created by getItem through
 * DiaryListFragment.newInstance().
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.zalbenix.fragment.DiaryListFragment;

public class MyPagerAdapter extends FragmentPagerAdapter {
    Context context;

    public  MyPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed at one page, so position is always 0 in getItem.
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        return DiaryListFragment.newInstance();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }
}
