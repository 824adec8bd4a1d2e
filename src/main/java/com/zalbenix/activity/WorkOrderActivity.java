/*
 * Shows work orders of one type in three swipeable tabs, each a WorkorderFragment for a different
 * status, kept in step with a three-button radio bar. onCreate binds views, raises the static
 * WorkOrderConstantUtils.workOrder flag (lowered again in onDestroy), styles the title bar and
 * reads the "type" extra. It then builds the fragments before the pager. Choosing a radio button
 * moves the pager, and swiping the pager checks the button; each also moves the orange underline
 * background to the selected tab.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.fragment.WorkorderFragment;
import com.zalbenix.httpmanager.responsedata.WorkOrderListEntity;
import com.zalbenix.util.WorkOrderConstantUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderActivity extends TaskActivity implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener,WorkorderFragment.OnFragmentInteractionListener {

    @Bind(R.id.radio_state)
    RadioGroup radioState;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.rb_1)
    RadioButton rb1;
    @Bind(R.id.rb_2)
    RadioButton rb2;
    @Bind(R.id.rb_3)
    RadioButton rb3;

    FragmentPagerAdapter pagerAdapter;

    List<WorkOrderListEntity> workOrders=new ArrayList<WorkOrderListEntity>();

    List<WorkorderFragment> fragments=new ArrayList<WorkorderFragment>();
    private String workOrderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.layout_workorder);
        ButterKnife.bind(this);
        WorkOrderConstantUtils.workOrder = true;
        setTitle("工单详情");
        getTitleBarView().setBackgroundColor(getResources().getColor(R.color.ads_title_background));
                getImgBackView().setImageResource(R.drawable.back_white);
                getTitleView().setTextColor(Color.WHITE);

        Intent intent = getIntent();
        if(intent!=null){
            // workOrderType stays null when the intent has no "type" extra and is passed to every
            // fragment as is.
            workOrderType=intent.getStringExtra("type");
        }

        createFragments();
        setupViewPager();

    }

    /**
     * Tabs 0, 1 and 2 get status arguments "1", "3" and "4". The fragments must exist before
     * setupViewPager hands the list to the adapter.
     */
    private void createFragments() {
        for(int i=0;i<3;i++){
            WorkorderFragment f=null;
            if(i==0){
                f=WorkorderFragment.newInstance(workOrderType,"1");
            }else  if(i==1){
                f=WorkorderFragment.newInstance(workOrderType,"3");
            }else{
                f=WorkorderFragment.newInstance(workOrderType,"4");
            }
            fragments.add(f);
        }
    }

    public void setupViewPager() {
        viewPager.addOnPageChangeListener(this);
        // A limit of 3 keeps all three pages alive, so switching tabs does not destroy their
        // views.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The listener is set before check(rb_1) while the pager is on page 0, so onCheckedChanged
        // changes nothing. That is why rb1's underline is set explicitly below.
        radioState.setOnCheckedChangeListener(this);
        radioState.check(R.id.rb_1);
        viewPager.setCurrentItem(0);
        rb1.setBackgroundResource(R.drawable.orange_line_bg);

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The j check stops a loop. onPageSelected checks the button for the new page, which calls
        // back here with the pager already on that page, so nothing is redone.
        int j=viewPager.getCurrentItem();
        switch(i){
            case R.id.rb_1:
                if(j!=0){
                    viewPager.setCurrentItem(0);
                    rb1.setBackgroundResource(R.drawable.orange_line_bg);
                    rb2.setBackgroundResource(R.color.white);
                    rb3.setBackgroundResource(R.color.white);
                }
                break;
            case R.id.rb_2:
                if(j!=1){
                    viewPager.setCurrentItem(1);
                    rb1.setBackgroundResource(R.color.white);
                    rb2.setBackgroundResource(R.drawable.orange_line_bg);
                    rb3.setBackgroundResource(R.color.white);
                }
                break;
            case R.id.rb_3:
                if(j!=2){
                    viewPager.setCurrentItem(2);
                    rb1.setBackgroundResource(R.color.white);
                    rb2.setBackgroundResource(R.color.white);
                    rb3.setBackgroundResource(R.drawable.orange_line_bg);
                }
                break;
        }
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        switch(i){
            case 0:
                rb1.setChecked(true);
                rb1.setBackgroundResource(R.drawable.orange_line_bg);
                rb2.setBackgroundResource(R.color.white);
                rb3.setBackgroundResource(R.color.white);
                break;
            case 1:
                rb2.setChecked(true);
                rb1.setBackgroundResource(R.color.white);
                rb2.setBackgroundResource(R.drawable.orange_line_bg);
                rb3.setBackgroundResource(R.color.white);
                break;
            case 2:
                rb3.setChecked(true);
                rb1.setBackgroundResource(R.color.white);
                rb2.setBackgroundResource(R.color.white);
                rb3.setBackgroundResource(R.drawable.orange_line_bg);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WorkOrderConstantUtils.workOrder = false;
    }

    class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * The empty default list is replaced in the constructor by the activity's own fragments
         * list, so getCount returns 3.
         */
        List<WorkorderFragment> fragments=new ArrayList<WorkorderFragment>();

        public FragmentAdapter(FragmentManager fm, List<WorkorderFragment> fragments) {
            super(fm);
            this.fragments=fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
