/*
 * Shows the positions that belong to one address. The address comes from the launching intent and
 * is posted with the "machine/selectposition" request. parseData replaces the shared entities
 * field with the returned LocationEntities and notifies AddressAdapter. The adapter reads that
 * field on every call, so the list shows the address as a header row followed by one row per
 * returned position. Until a non-empty response arrives, getCount returns 0 and the list stays
 * empty.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.advertiser.AdvertiserAddressListEntity;
import com.zalbenix.advertiser.LocationEntities;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressListSecondActivity extends TaskActivity {
    private ListView listView;
    private AddressAdapter adapter;
    /**
     * Starts empty so the adapter has something to read before any response arrives. parseData
     * replaces the whole list rather than adding to it.
     */
    private List<LocationEntities> entities;
    /**
     * Read from the "address" extra. It is sent as the request parameter and reused as the header
     * text of row 0.
     */
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_address_list_second);
        getTitleBarView().setBackgroundColor(
                getResources().getColor(R.color.ads_title_background));
        getImgBackView().setImageResource(R.drawable.back_white);
        getTitleView().setTextColor(Color.WHITE);
        setTitle("设备地址");
        entities = new ArrayList<LocationEntities>();
        Intent intent = getIntent();
        if (intent != null) {
            address = intent.getStringExtra("address");
            // A fresh map holding only the address key for this one request.
            params = new HashMap<>();
            params.put("address", address);
            post("machine/selectposition", true, false, AdvertiserAddressListEntity.class);
        }
        adapter = new AddressAdapter();
        listView = (ListView) findViewById(R.id.address_second_listview);
        listView.setAdapter(adapter);

    }

    @Override
    public void parseData(String tag, BaseResult entity) {
        super.parseData(tag, entity);
        // The cast relies on the single request made by this screen asking for
        // AdvertiserAddressListEntity.
        AdvertiserAddressListEntity addressListEntity = (AdvertiserAddressListEntity) entity;
        entities = addressListEntity.getEntities();
        adapter.notifyDataSetChanged();
    }

    class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // 第一行显示地址标题，其后为各个位置
            if (entities != null && entities.size() >= 1) {
                // The extra row is the header. For example, 3 positions give 4 rows: row 0 is the
                // address, and rows 1 to 3 map to entities indices 0 to 2.
                return entities.size() + 1;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressViewHolder holder;
            if (convertView == null) {
                holder = new AddressViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.address_listview_backup, null);
                holder.addressText = (TextView) convertView.findViewById(R.id.address_list_backup_text);
                holder.nextIcon = (ImageView) convertView.findViewById(R.id.address_list_backup_next);
                // The holder is kept as the tag so that recycled rows skip the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }
            if (position == 0) {
                holder.addressText.setText(address + ":");
            } else {
                // Subtracting one skips the header row, so position 1 reads the first entity.
                holder.addressText.setText(entities.get(position - 1).getPosition());
            }
            // The arrow icon in the shared row layout is hidden on every row, because no row here
            // has a click handler.
            holder.nextIcon.setVisibility(View.GONE);

            return convertView;
        }
        class AddressViewHolder {
            TextView addressText;
            ImageView nextIcon;
        }
    }
}
