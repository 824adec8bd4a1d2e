/*
 * Grid of picked image paths whose last entry is always an empty placeholder cell for the add or
 * take-photo button. Both constructors append that placeholder to the caller's list, and addPic
 * inserts each new path just before it. getItemViewType marks the last position as
 * THUMBNAIL_ACTIVITY, and onCreateViewHolder uses that type to pick the layout before the base
 * class inflates it. The add button is hidden once maxImageSelectCount real images are shown.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalbenix.R;
import com.zalbenix.base.BaseRecyclerAdapter;
import com.zalbenix.base.RecyclerViewHolder;
import com.zalbenix.util.GlideUtils;

import java.util.List;

public class ImageAdapter extends BaseRecyclerAdapter<String> {
    /**
     * View type 0 marks the trailing add-button cell, and 1 marks an image cell.
     */
    private static final int THUMBNAIL_ACTIVITY = 0;
    private static final int DELETE_ACTIVITY = 1;
    private static final int REQUEST_MY_INFO = 2;
    private static final int REQUEST_GET_ADDRESS = 3;
    /**
     * Counts real images only, leaving out the placeholder; callers may change it from its default
     * of 9.
     */
    public int maxImageSelectCount = 9;

    public ImageAdapter(List<String> mData, Context mContext) {
        super(mData, mContext);
        // Changes the caller's list in place, so that list now ends with the placeholder too.
        mData.add(""); //用于显示一张图片，用于显示拍照按钮或者添加图片
    }

    public ImageAdapter(List<String> mData, Context mContext, int layoutId) {
        super(mData, mContext, layoutId);
        hasHead = false;
        mData.add(""); //用于显示一张图片，用于显示拍照按钮或者添加图片
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // layoutId is a shared base-class field that is set right before super inflates, so each
        // view type gets its own layout.
        if (viewType == THUMBNAIL_ACTIVITY) {
            layoutId = R.layout.social_publish_dynamic_grid_take_photo;
        } else {
            layoutId = R.layout.social_publish_dynamic_grid;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void addPic(String path) {
        // Inserts before the placeholder, e.g. ["a", ""] plus "b" becomes ["a", "b", ""].
        mData.add(mData.size() - 1, path);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
        if (getItemViewType(position) == THUMBNAIL_ACTIVITY){
            // size - 1 is the number of real images, e.g. 9 paths plus the placeholder gives 10 -
            // 1 = 9 >= 9, so the button is hidden; INVISIBLE keeps its grid space.
            if (mData.size() - 1 >= maxImageSelectCount) {  //当显示的图片已经达到最大数就不显示加号图片按钮
                viewHolder.getImageView(R.id.image).setVisibility(View.INVISIBLE);

            } else {

                viewHolder.getImageView(R.id.image).setVisibility(View.VISIBLE);
            }
        }else
            GlideUtils.loadImageView(mContext, mData.get(position), viewHolder.getImageView(R.id.image));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last index is always the placeholder because addPic never inserts after it.
        if (position == mData.size() - 1) {
            return THUMBNAIL_ACTIVITY;
        } else {
            return DELETE_ACTIVITY;
        }
    }
}
