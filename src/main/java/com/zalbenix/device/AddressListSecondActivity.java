/*
 * Lists the positions recorded for the one address passed in the "address" extra. onCreate posts
 * that address to "machine/selectposition". parseData stores the returned entities and refreshes
 * PositionAdapter. The adapter shows a header row with the address, then one row per entity's
 * position. When there are no entities, the header is hidden too.
 */
package com.zalbenix.device;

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
    private String address;
    private PositionAdapter adapter;
    private List<LocationEntities> entities;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_address_list_second);
        getTitleBarView().setBackgroundColor(getResources().getColor(R.color.ads_title_background));
        getImgBackView().setImageResource(R.drawable.back_white);
        getTitleView().setTextColor(Color.WHITE);
        setTitle("设备地址");
        entities=new ArrayList<>();

        Intent intent=getIntent();
        // Without an intent no request is sent, and the list stays empty.
        if (intent!=null){
            address = intent.getStringExtra("address");
            // params is inherited from TaskActivity; filling it here sets the body that the
            // following post sends.
            params=new HashMap<>();
            params.put("address",address);
            post("machine/selectposition", true, false, AdvertiserAddressListEntity.class);
        }
        adapter=new PositionAdapter();
        listView= (ListView) findViewById(R.id.address_second_listview);
        listView.setAdapter(adapter);
    }

    @Override
    public void parseData(String tag, BaseResult result) {
        super.parseData(tag, result);
        // A null list here is shown as zero rows by getCount.
        entities=((AdvertiserAddressListEntity)result).getEntities();

        adapter.notifyDataSetChanged();
    }

    class PositionAdapter extends BaseAdapter{

        // the first row shows the address itself, followed by its positions
        @Override
        public int getCount() {
            if (entities==null){
                return 0;
            }
            int count=entities.size();
            // The extra row is the address header: 3 entities give 4 rows, while 0 entities give 0
            // rows rather than a lone header.
            return count<1?0:count+1;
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
            PositionViewHolder holder;
            if (convertView==null){
                holder=new PositionViewHolder();
                convertView=getLayoutInflater().inflate(R.layout.address_listview_backup,null);
                holder.text= (TextView) convertView.findViewById(R.id.address_list_backup_text);
                holder.nextIcon= (ImageView) convertView.findViewById(R.id.address_list_backup_next);
                convertView.setTag(holder);
            }else {
                holder= (PositionViewHolder) convertView.getTag();
            }
            // Row 0 is the header, so every later row is shifted by one: row 2 shows
            // entities.get(1).
            if (position==0){
                holder.text.setText(address+":");
            }else {
                holder.text.setText(entities.get(position-1).getPosition());
            }
            // The arrow is hidden on every row, header included, since this list sets no click
            // handling.
            holder.nextIcon.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Caches the row's two views in the tag so recycled rows skip findViewById.
         */
        class PositionViewHolder{
            TextView text;
            ImageView nextIcon;
        }
    }
}
