/*
 * Shows advertisement pages in a ViewPager. setupViews builds a GalleryPageAdapter over the
 * subjects list, requests the data and configures the pager. parseData appends the returned
 * SubjectsInfo items to that same list and only then attaches the adapter to the pager. Tapping
 * the right title-bar image runs Jump, which ButterKnife binds and which opens
 * AllAdvertisementActivity.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbenix.R;
import com.zalbenix.adapter.GalleryPageAdapter;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.ListDTO;
import com.zalbenix.httpmanager.responsedata.SubjectsInfo;
import com.zalbenix.util.ZoomOutPageTransformer;

import java.util.ArrayList;

/**
 * 广告信息展示页面
 *
 */
public class AdvertisementInfoActivity extends TaskActivity implements ViewPager.OnPageChangeListener {
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    private GalleryPageAdapter adapter;
    /**
     * Passed to GalleryPageAdapter in setupViews and filled later by parseData.
     */
    ArrayList<SubjectsInfo> subjects = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.layout_adver_info);
        // Has to come after setMainContentView so that viewPager can be found in the inflated
        // layout. setupViews uses viewPager straight away.
        ButterKnife.bind(this);
        setTitle("广告信息");
        setupViews();
    }

    public void setupViews() {
        adapter = new GalleryPageAdapter(subjects, this,R.layout.layout_image);
        loadData();
        getRightImageView(R.drawable.tab_service_noselect);
        // Keeps up to three pages on each side of the current one alive, so the zoom transformer
        // has neighbouring pages to draw.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        viewPager.setPageTransformer(false, new ZoomOutPageTransformer());
    }

    @OnClick(R.id.iv_right)
    public void Jump(){
        Intent intent = new Intent(this, AllAdvertisementActivity.class);
        startActivity(intent);
    }

    public void loadData() {
        get("http://api.douban.com/v2/movie/in_theaters", "weather/query", true, false, ListDTO.class);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void parseData(String tag, BaseResult entity) {
        super.parseData(tag, entity);
        ListDTO listdto = (ListDTO) entity;
        // The null check runs before getList is called. A null or empty result leaves the pager
        // without an adapter.
        if (listdto == null || listdto.getList().isEmpty()) return;
        subjects.addAll(listdto.getList());
        // The adapter is attached only after the items are added, so the pager first sees a filled
        // list.
        viewPager.setAdapter(adapter);
    }
}
