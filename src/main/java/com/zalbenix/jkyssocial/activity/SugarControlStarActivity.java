/*
 * Shows a two-page tabbed screen whose pages are list fragments. onCreate builds the fragments and
 * the pager adapter first, then finds the views and attaches the adapter, then wires click
 * handling. Each fragment gets its tab label from the titles array, so the array order must match
 * the order the fragments are added. Only the back button acts on a click; it closes the activity.
 */
package com.zalbenix.jkyssocial.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.jkyssocial.fragment.AllCircleBaseFragment;
import com.zalbenix.jkyssocial.fragment.ExpertDoctorFragment;
import com.zalbenix.jkyssocial.fragment.SeniorSugarFriendFragment;

import java.util.LinkedList;
import java.util.List;

public class SugarControlStarActivity extends FragmentActivity implements View.OnClickListener{

    private List<AllCircleBaseFragment> fragments;
    private TextView backButton;
    private TextView titleView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Entry i labels fragment i; initData loops over this array's length and indexes the fragment
     * list with it, so every title needs a matching fragment.
     */
    private String[] titles = {"智能达人", "人气会员"};

    private FragmentManager fragmentManager;
    private SugarControlStarPagerAdapter pagerAdapter;

    private SeniorSugarFriendFragment seniorSugarFriendFragment;
    private ExpertDoctorFragment expertDoctorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sugar_control_star);

        // initData must run before initViews, because initViews hands pagerAdapter to the
        // ViewPager and would otherwise pass null.
        initData();
        initViews();
        // Needs the views that initViews looked up, so it has to come last.
        bindListeners();
    }

    private void initData() {
        fragments = new LinkedList<>();
        seniorSugarFriendFragment = SeniorSugarFriendFragment.newInstance();
        fragments.add(seniorSugarFriendFragment);
        expertDoctorFragment = ExpertDoctorFragment.newInstance();
        fragments.add(expertDoctorFragment);

        // With two titles and two fragments, the first fragment gets the first title and the
        // second fragment gets the second.
        for (int i = 0; i < titles.length; i++) {
            fragments.get(i).setTitle(titles[i]);
        }

        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new SugarControlStarPagerAdapter(fragmentManager, fragments);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        // Clicks on the title reach onClick but fall to the default case, so nothing happens.
        titleView.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.activity_control_sugar_star_back);
        titleView = (TextView) findViewById(R.id.activity_control_sugar_star_title);

        viewPager = (ViewPager) findViewById(R.id.activity_control_sugar_star_viewPager);
        tabLayout = (TabLayout) findViewById(R.id.activity_control_sugar_star_tab);

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFFFF"));
        tabLayout.setTabTextColors(Color.parseColor("#333333"), Color.parseColor("#008CCC"));

        viewPager.setAdapter(pagerAdapter);
        // The tabs are built from the adapter's getPageTitle, so their labels are the fragment
        // titles set in initData.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View item) {

        switch (item.getId()) {
            case R.id.activity_control_sugar_star_back: // 返回
                finish();
                break;
            default:
                break;
        }

    }

    public class SugarControlStarPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the same list object the activity passed in, not a copy.
         */
        private List<AllCircleBaseFragment> fragments;

        public SugarControlStarPagerAdapter(FragmentManager fm, List<AllCircleBaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages, not an exception.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }
    }

}
