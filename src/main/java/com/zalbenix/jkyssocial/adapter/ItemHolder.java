package com.zalbenix.jkyssocial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The row of a SimpleListAdapter: the inflated layout, kept as the tag of its view.
 */
public class ItemHolder {
    private final View rootView;
    private final int layoutId;

    private ItemHolder(View rootView, int layoutId) {
        this.rootView = rootView;
        this.layoutId = layoutId;
    }

    /**
     * Reuses convertView when it was built from the same layout, otherwise inflates layoutId.
     */
    public static ItemHolder create(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof ItemHolder
                && ((ItemHolder) convertView.getTag()).layoutId == layoutId) {
            return (ItemHolder) convertView.getTag();
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ItemHolder holder = new ItemHolder(view, layoutId);
        view.setTag(holder);
        return holder;
    }

    public View getRootView() {
        return rootView;
    }
}
