/*
 * Hosts the greeting-message screen: a tabbed ViewPager holding a sent-messages page, a
 * received-messages page and the conversation list. onCreate reads two id lists from the intent
 * and drops the last character of each, so "12,34," becomes "12,34". It takes the last known
 * coordinates from NearbyFragment and hands all of these to the pager adapter. A page listener
 * records the current page, and context-menu selections are forwarded to one of the message
 * fragments according to it.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.zalbenix.R;
import com.zalbenix.adapter.MessagerPagerAdapter;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.ConversationListFragment;
import com.zalbenix.fragment.GetMessageFragment;
import com.zalbenix.fragment.NearbyFragment;
import com.zalbenix.fragment.SentMessageFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TalkMessgerActivity extends TaskActivity {

    ViewPager viewPager;
    MessagerPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    SentMessageFragment sentMessageFragment;
    GetMessageFragment getMessageFragment;
    ConversationListFragment conversationFragment;
    private List<Fragment> fragments;
    private int currentPage;
    /**
     * Taken once in onCreate from NearbyFragment's last coordinates; 0 until then.
     */
    public double latitude = 0;
    public double longitude = 0;
    String idList;
    String sendIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_talk_messger);
        setTitle("打招呼");
        viewPager = (ViewPager) findViewById(R.id.frag_talk);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        Intent intent = getIntent();
        idList = intent.getStringExtra("idList");
        sendIdList = intent.getStringExtra("sendIdList");
        conversationFragment = new ConversationListFragment();
        sentMessageFragment = new SentMessageFragment();
        getMessageFragment = new GetMessageFragment();
        fragments = new ArrayList<>();
        fragments.add(sentMessageFragment);
        fragments.add(getMessageFragment);
        fragments.add(conversationFragment);
        fragments.add(conversationFragment);
        // substring(0, length - 1) requires a non-empty string; an empty extra makes the end index
        // -1 and throws.
        sendIdList = sendIdList.substring(0, sendIdList.length() - 1);
        idList = idList.substring(0, idList.length() - 1);
        conversationFragment.prepareConversations();
        latitude = NearbyFragment.lastLatitude;
        longitude = NearbyFragment.lastLongitude;
        pagerAdapter = new MessagerPagerAdapter(getSupportFragmentManager(), fragments, this, sendIdList, idList, latitude, longitude);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageSelectListener());
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild the fragments.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabTextColors(getResources().getColor(R.color.voip_interface_text_color), getResources().getColor(R.color.title_prompt_text));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        removeDuplicates(fragments);//去除重复的fragment
    }

    /**
     * Keeps the first occurrence of each element, in order, using equals and hashCode, and
     * rewrites the given list in place. [a, b, c, c] becomes [a, b, c], and the same list object
     * is returned.
     */
    public List<String> removeDuplicates(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        return list;
    }

    /**
     * Only the selected position matters; it feeds onContextItemSelected.
     */
    private class PageSelectListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            switch (position) {
                case 0:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Always returns true, which marks the menu item as handled so it is not passed on.
        if (currentPage == 1) {
            sentMessageFragment.onContextItemSelected(item);
        } else {
            getMessageFragment.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
