/*
 * Feeds a photo grid for a post being written: the list always ends with a null entry that shows
 * as an add-photo tile, and every other entry is an image path loaded through GlideUtils. Clicks
 * on both kinds go to the one listener passed to the constructor. Image views carry their position
 * in a tag so that listener can tell which picture was tapped. The add tile is hidden once
 * maxImageSelectCount pictures are present.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalbenix.R;
import com.zalbenix.util.BitmapUtil;
import com.zalbenix.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishDiaryPicAdapter extends BaseAdapter {
    /**
     * Compared with the count of real pictures, which is the list size minus the trailing null.
     */
    public int maxImageSelectCount = 9;//默认为9

    private ArrayList<String> picList = new ArrayList<>();
    private Context context;
    LayoutInflater inflater;
    View.OnClickListener PicClickListener;

    public PublishDiaryPicAdapter(Context context,View.OnClickListener PicClickListener) {
        super();
        // Trailing null for the add tile; getItemViewType needs it to stay last.
        picList.add(null);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.PicClickListener = PicClickListener;
    }

    public View.OnClickListener getPicClickListener() {
        return PicClickListener;
    }

    /**
     * Keeps the caller's list and appends the null to it, so the caller's list changes too. The
     * list must be non-null and must not already end with the null.
     */
    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
        this.picList.add(null);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.social_publish_dynamic_grid_take_photo, parent, false);
                    convertView.setOnClickListener(PicClickListener);
                }
                // Example with the default of 9: nine paths plus the null give size 10, and 10-1
                // >= 9 hides the tile; INVISIBLE still keeps its grid cell.
                if(picList.size() -1 >= maxImageSelectCount){
                    convertView.setVisibility(View.INVISIBLE);
                } else
                    convertView.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.social_publish_dynamic_grid, parent, false);
                    holder = new ViewHolder();
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                String path = picList.get(position);
                // The position is stored under R.id.imageloader_uri so the shared click listener
                // can read which picture was tapped.
                holder.image.setTag(R.id.imageloader_uri, position);
                holder.image.setOnClickListener(PicClickListener);
                convertView.setOnClickListener(PicClickListener);
                GlideUtils.loadImageView(context, BitmapUtil.getAbsolutePath(context, path),holder.image);

                break;
        }
        return convertView;
    }
    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个
        if (position == picList.size() - 1) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void addPic(String picPath) {
        // Inserts before the trailing null so the add tile stays last.
        picList.add(picList.size() - 1, picPath);
        notifyDataSetChanged();
    }

    /**
     * No notifyDataSetChanged here, so the grid changes only once the caller refreshes it. pos
     * must point at a picture and not at the trailing null.
     */
    public void removePic(int pos) {
        picList.remove(pos);
    }

    class ViewHolder {
        ImageView image;
    }

}
