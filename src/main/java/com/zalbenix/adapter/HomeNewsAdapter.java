/*
 * Binds a list of news items to rows that show each item's content text and its creation time.
 * onDataChange swaps in a new list and calls notifyDataSetChanged so that visible rows bind again.
 * Items are looked up by position, and the item id is the position itself.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.R;

import java.util.List;

public class HomeNewsAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<HomeNewInfo> apkInfos_list;

    public HomeNewsAdapter(List<HomeNewInfo> apkInfos_list, Context context) {
        super();
        this.apkInfos_list = apkInfos_list;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Keeps the given list reference, so later changes to the list passed in show up on the next
     * bind.
     */
    public void onDataChange( List<HomeNewInfo> apkInfos_list) {
        this.apkInfos_list = apkInfos_list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return apkInfos_list.size();
    }

    @Override
    public Object getItem(int position) {
        return apkInfos_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_news_item, null);
            viewHolder.name_tv = (TextView) convertView
                    .findViewById(R.id.item3_apkname);
            viewHolder.info_tv = (TextView) convertView
                    .findViewById(R.id.item3_apkinfo);
            viewHolder.item_iv = (ImageView) convertView
                    .findViewById(R.id.item3_apkiv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With an empty list getCount is 0, so no row is asked for; this check only skips binding
        // in that case.
        if (apkInfos_list.size() > 0) {
            HomeNewInfo news_obj = apkInfos_list.get(position);
            viewHolder.name_tv.setText(news_obj.getContent());
            // Joining with "" gives a String, so setText takes it as text and never uses a numeric
            // overload.
            viewHolder.info_tv.setText(news_obj.getCreatedtime() + "");

        }
        return convertView;
    }

    class ViewHolder {
        TextView name_tv;
        TextView info_tv;
        ImageView item_iv;
    }
}
