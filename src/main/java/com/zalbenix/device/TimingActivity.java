/*
 * Hosts two timing tabs for one device, a TimingSetFragment and a CountDownFragment, in a
 * ViewPager kept in step with a two-button RadioGroup. Device values come from string extras and
 * are handed to both fragments before the pager is built. The right-hand button opens an add
 * screen chosen by the visible tab, and on the first tab also by that fragment's current inner
 * page, using request code 10. onActivityResult forwards successful results to the fragment on the
 * current tab. Leaving by either back route always reports RESULT_OK.
 */
package com.zalbenix.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.fragment.CountDownFragment;
import com.zalbenix.fragment.TimingSetFragment;

import java.util.ArrayList;
import java.util.List;

public class TimingActivity extends TaskActivity {

    int dptId;
    int seq;
    String deviceToken;
    /**
     * 1 for the timing tab and 2 for the count-down tab; sent to the add screen as the "flag"
     * extra.
     */
    int flag = 1;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private TimingSetFragment timingSetFragment;
    private CountDownFragment countDownFragment;
    private ImageView backImage;
    private ImageView rightImage;
    private List<Fragment> fragments;
    private String extraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock);
        Intent intent = getIntent();
        deviceToken = intent.getStringExtra("deviceToken");
        String mDptId = intent.getStringExtra("dptId");
        String mSeq = intent.getStringExtra("seq");
        intent.getIntExtra("deviceid", 1);
        // dptId and seq stay 0 unless both extras are non-empty; Integer.parseInt throws on a
        // value that is not a number.
        if (!TextUtils.isEmpty(mDptId) && !TextUtils.isEmpty(mSeq)) {
            dptId = Integer.parseInt(mDptId);
            seq = Integer.parseInt(mSeq);
        }
        backImage = (ImageView) findViewById(R.id.activity_control_sugar_star_back);
        rightImage = (ImageView) findViewById(R.id.iv_right);
        viewPager = (ViewPager) findViewById(R.id.content);
        tabGroup = (RadioGroup) findViewById(R.id.group);

        tabGroup.setOnCheckedChangeListener(new TabCheckListener());
        tabGroup.check(R.id.one);
        fragments = new ArrayList<>();
        // Creates both fragments and passes them the device values parsed above. The list order
        // fixes the pages: 0 is timing, 1 is count-down.
        if (timingSetFragment == null) {
            timingSetFragment = new TimingSetFragment();
            timingSetFragment.setParams(dptId, deviceToken, seq, extraId);
            fragments.add(timingSetFragment);
            countDownFragment = new CountDownFragment();
            countDownFragment.setDeviceInfo(dptId, deviceToken, seq);
            fragments.add(countDownFragment);
        }
        viewPager.setAdapter(new TimingPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // A limit of 2 keeps both pages alive, so neither fragment is torn down while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Page 0 opens AddNomalTimingActivity or AddCalendarTimingTaskActivity, depending
                // on TimingSetFragment.getCurrentPage(); page 1 opens AddCountTimeTaskActivity.
                // Each screen receives the device values, the flag and an empty id.
                if (viewPager.getCurrentItem() == 0) {
                    flag = 1;
                    if (timingSetFragment.getCurrentPage() == 0) {
                        intent = new Intent(TimingActivity.this, AddNomalTimingActivity.class);
                    } else {
                        intent = new Intent(TimingActivity.this, AddCalendarTimingTaskActivity.class);
                    }
                    intent.putExtra("deviceToken", deviceToken);
                    intent.putExtra("dptId", dptId);
                    intent.putExtra("flag", flag);
                    intent.putExtra("seq", seq);
                    intent.putExtra("id", "");
                } else {
                    flag = 2;
                    intent = new Intent(TimingActivity.this, AddCountTimeTaskActivity.class);
                    intent.putExtra("deviceToken", deviceToken);
                    intent.putExtra("dptId", dptId);
                    intent.putExtra("flag", flag);
                    intent.putExtra("seq", seq);
                    intent.putExtra("id", "");
                }
                if (intent == null)
                    intent = new Intent();
                // Request code 10 is not checked on return; onActivityResult routes by the current
                // tab instead.
                startActivityForResult(intent, 10);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * Returns RESULT_OK with an empty intent, both from the back image and from the system back
     * key.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and data must then be non-null. The incoming requestCode is
        // replaced by the "requestCode" extra of the result (1 if absent), so the add screen
        // decides the code the fragment sees.
        if (resultCode == RESULT_OK) {
            if (viewPager.getCurrentItem() == 1) {
                requestCode = data.getIntExtra("requestCode", 1);
                countDownFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                requestCode = data.getIntExtra("requestCode", 1);
                timingSetFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int page, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int changedPage) {
            // Keeps the radio buttons in step with swipes. Checking a button fires
            // TabCheckListener, which selects the same page again and updates flag.
            switch (changedPage) {
                case 0:
                    tabGroup.check(R.id.one);
                    break;
                case 1:
                    tabGroup.check(R.id.two);
                    break;

                default:
                    break;
            }

        }
    }

    private class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Tab taps move the pager and set flag to match the tab.
            switch (checkedId) {
                case R.id.one:
                    viewPager.setCurrentItem(0);
                    flag = 1;
                    break;
                case R.id.two:
                    viewPager.setCurrentItem(1);
                    flag = 2;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Serves the fixed fragment list. instantiateItem refreshes the fields from whatever fragment
     * the FragmentManager returns. After the activity is recreated, that can be a restored
     * instance rather than the one built in onCreate.
     */
    private class TimingPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public TimingPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            new Bundle();
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof TimingSetFragment) {
                timingSetFragment = (TimingSetFragment) fragment;
            } else if (fragment instanceof CountDownFragment) {
                countDownFragment = (CountDownFragment) fragment;
            }
            return fragment;
        }

    }
}
