/*
 * Feeds a ViewPager with one page per item, inflated from the layout id given at construction.
 * Each page is filled with the item's title and image, added to the container, and returned as its
 * own key object. isViewFromObject compares against that object, and destroyItem removes it.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.httpmanager.responsedata.SubjectsInfo;
import com.zalbenix.util.GlideUtils;

import java.util.ArrayList;

/**
 * One page per item: its picture and title, inflated from the given layout.
 */
public class GalleryPageAdapter extends BasePageAdapter {
    private final ArrayList<SubjectsInfo> data;
    private final Context context;
    private final int layoutId;

    public GalleryPageAdapter(ArrayList<SubjectsInfo> data, Context context, int layoutId) {
        this.data = data;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getPageDataSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getCount() {
        return getPageDataSize();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with the container as parent but not attached, because the page is added to the
        // container further down.
        View page = LayoutInflater.from(context).inflate(layoutId, container, false);
        SubjectsInfo item = data.get(position);
        ((TextView) page.findViewById(R.id.gallery_title)).setText(item.getTitle());
        GlideUtils.loadImageView(context, item.getImage(), (ImageView) page.findViewById(R.id.gallery_image));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so this cast holds.
        container.removeView((View) object);
    }
}
