/*
 * Pager with two fixed tabs. Position 0 is the received-messages fragment, given getList and the
 * coordinates through setLocation. Position 1 is the sent-messages fragment, given sendIdList and
 * the coordinates through setTalkParams. Both fragments are made once, when the adapter is
 * created, and get their parameters again each time getItem is called.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalbenix.fragment.GetMessageFragment;
import com.zalbenix.fragment.SentMessageFragment;

import java.util.List;

public class MessagerPagerAdapter extends FragmentPagerAdapter {

    final int PAGE_COUNT = 2;
    /**
     * Indexed by position in getPageTitle; its length matches PAGE_COUNT.
     */
    private String tabTitles[] = new String[]{"向你打招呼的人", "你打招呼的人"};
    private Context context;
    private List<Fragment> fragments;
    /**
     * Created once per adapter, so getItem always hands back the same instance for its tab.
     */
    GetMessageFragment getFrag = new GetMessageFragment();
    SentMessageFragment sentFrag = new SentMessageFragment();
    String sendIdList;
    String getList;
    double lng;
    double lat;
    public MessagerPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context, String sendIdList, String getList, double lng, double lat) {
        super(fm);
        this.context = context;
        this.sendIdList = sendIdList;
        this.getList = getList;
        this.lng = lng;
        this.lat = lat;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 or 1 gives null, but getCount never allows one.
        if (position == 0){
            getFrag.setLocation(getList, lng, lat);
            fragment = getFrag;
        }else if (position == 1){
            sentFrag.setTalkParams(sendIdList, lng, lat);
            fragment = sentFrag;
        }


        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
