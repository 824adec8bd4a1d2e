/*
 * Builds a two-tab pager for one device, each tab a child fragment that receives the device
 * parameters. It also sends activity results on to the matching child. onViewCreated resets the
 * page and title lists, reuses or creates both children, passes them the values from setParams,
 * then wires the tabs and the pager together. getCurrentPage and onActivityResult read fields set
 * there, so they need onViewCreated to have run.
 */
package com.zalbenix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalbenix.R;
import com.zalbenix.base.TaskFragment;
import com.zalbenix.httpmanager.responsedata.ClockListVos;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a tab pager of two pages: "定时", a NormalTimingFragment, and the calendar timings, a
 * CalendarTimingFragment.
 */
public class TimingSetFragment extends TaskFragment {
    String timingId;
    ArrayList<View> pageViews;
    LayoutInflater inflater;
    ArrayList<String> tabTitles;
    ViewPager viewPager;
    TabLayout tabLayout;
    private NormalTimingFragment normalFragment;
    private CalendarTimingFragment calendarFragment;
    private int dptId;
    private String deviceToken;
    private int seq;
    private List<Fragment> fragments = new ArrayList<>();
    private List<ClockListVos> clocks = new ArrayList<>();

    /**
     * Call this before the view is created. onViewCreated passes these values on to both
     * pages.
     */
    public void setParams(int dptId, String deviceToken, int seq, String id) {
        this.dptId = dptId;
        this.deviceToken = deviceToken;
        this.seq = seq;
        this.timingId = id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_timing_show, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fresh lists each time the view is built, so a recreated view adds two pages and two
        // titles, not four.
        initLists();

        inflater = LayoutInflater.from(getActivity());
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.vp_view);

        // The children live in fields across view recreation and are reused. Either way they get
        // the current parameters again before being added.
        if (null == normalFragment) {
            normalFragment = new NormalTimingFragment();
        }
        normalFragment.setDeviceInfo(dptId, deviceToken, seq, timingId);
        fragments.add(normalFragment);
        tabTitles.add("定时");
        if (null == calendarFragment) {
            calendarFragment = new CalendarTimingFragment();
        }
        // The calendar page takes no timing id.
        calendarFragment.setDeviceInfo(dptId, deviceToken, seq);
        fragments.add(calendarFragment);
        tabTitles.add(getString(R.string.device_calendar_timer));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title_prompt_text));
        tabLayout.setTabTextColors(getResources().getColor(R.color.black_tab), getResources().getColor(R.color.title_prompt_text));
        // Selecting a tab moves the pager to the page at the same index.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Titles come from tabTitles in page order. The tags mark the timing tab as 1 and the
        // calendar tab as 2.
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)).setTag(Integer.valueOf(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)).setTag(Integer.valueOf(2)));

        // Uses the child fragment manager so the pages belong to this fragment. Fragments and
        // titles are passed in the same order, so index 0 is the timing page and 1 the calendar
        // page.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 1 keeps the hidden page alive while the other is shown.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    private void initLists() {
        tabTitles = new ArrayList<>();
        pageViews = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    public int getCurrentPage() {
        // Returns 0 for the timing page and 1 for the calendar page.
        return viewPager.getCurrentItem();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 7 are passed on to the timing page, 8 to the calendar page.
        // Other codes stop here.
        if (requestCode == 7) {
            // Reaches the child through the field set in onViewCreated.
            normalFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 8) {
            calendarFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
