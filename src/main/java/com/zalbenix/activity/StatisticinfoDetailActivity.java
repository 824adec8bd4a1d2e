/*
 * Lists per-device display records for one resource in a ListView, either for a single day or
 * overall. onCreate binds the views, copies rid and the optional day from the intent into params,
 * styles the title bar and issues one GET request. parseData swaps in the returned entity list and
 * refreshes DetailAdapter. DetailAdapter reads the shared entities field and reuses row views
 * through DetailViewHolder tags.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbenix.R;
import com.zalbenix.advertiser.DayDetailEntity;
import com.zalbenix.advertiser.InfoDetailEntity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public  class StatisticinfoDetailActivity extends TaskActivity {

    @Bind(R.id.statisticinfo_detail_listview)
    ListView statisticinfoDetailListview;
    private String statisticType;
    private String rid;
    private String day;
    /**
     * Filled by parseData; it is null until the first reply, and getCount turns that null into an
     * empty list.
     */
    private List<InfoDetailEntity> entities;
    private StatisticinfoDetailActivity.DetailAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_statisticinfo_detail);
        ButterKnife.bind(this);
        // params is the request-parameter map of the base class; rid is always added, and day only
        // for the per-day query.
        params = new HashMap<>();
        Intent intent = getIntent();
        if(intent != null){
            statisticType = intent.getStringExtra("statisticinfo");
            rid = intent.getStringExtra("rid");
            params.put("rid",rid);
            getTitleBarView().setBackgroundColor(getResources().getColor(R.color.ads_title_background));
            getImgBackView().setImageResource(R.drawable.back_white);
            getTitleView().setTextColor(Color.WHITE);
            setTitle(statisticType);
            adapter = new DetailAdapter();
            statisticinfoDetailListview.setAdapter(adapter);
            // The type string is also the title; the today-records type switches to the per-day
            // endpoint and adds the day parameter, while any other type requests all records.
            if (statisticType.equals("今日记录")) {
                day = intent.getStringExtra("day");
                params.put("day",day);
                get("machine/selectDayDetail", true, false, DayDetailEntity.class);
            } else {
                get("machine/selectAllDetail", true, false, DayDetailEntity.class);
            }

        }
    }



    @Override
    public void parseData(String tag, BaseResult result) {
        super.parseData(tag, result);
        // Every reply is cast to DayDetailEntity, since both endpoints are requested with that
        // class.
        DayDetailEntity entity = (DayDetailEntity) result;
        entities = entity.getdAayResourceEntity();
        adapter.notifyDataSetChanged();
    }

    class DetailAdapter extends BaseAdapter {
        DetailViewHolder holder;

        @Override
        public int getCount() {
            // Reporting zero rows before data arrives keeps getView from indexing a null list.
            if (entities == null) {
                entities = new ArrayList<InfoDetailEntity>();
            }
            return entities.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entity, so callers must index entities themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on every call, but it is replaced by the tagged one when a
            // view is recycled.
            holder = new DetailViewHolder();
            if (convertView == null) {
                // Inflated without a parent; the holder is stored as the view's tag so recycled
                // rows skip findViewById.
                convertView = getLayoutInflater().inflate(R.layout.info_detail__backup, null);
                holder.idText = (TextView) convertView.findViewById(R.id.info_detail_id);
                holder.numText = (TextView) convertView.findViewById(R.id.info_detail_num);
                holder.addressText = (TextView) convertView.findViewById(R.id.info_detail_address);
                holder.addressDetailText = (TextView) convertView.findViewById(R.id.info_detail_address_detail);
                holder.timesText = (TextView) convertView.findViewById(R.id.info_detail_times);
                holder.timesNumText = (TextView) convertView.findViewById(R.id.info_detail_times_num);

                convertView.setTag(holder);
            } else {
                holder = (DetailViewHolder) convertView.getTag();
            }

            // Only three of the six holder views are filled; the other three keep the layout's own
            // text.
            holder.numText.setText(entities.get(position).getDeviceid());
            holder.addressDetailText.setText(entities.get(position).getAddress());
            holder.timesNumText.setText(entities.get(position).getDisplaycount());

            return convertView;
        }
    }

    class DetailViewHolder {
        TextView idText;
        TextView numText;
        TextView addressText;
        TextView addressDetailText;
        TextView timesText;
        TextView timesNumText;
    }
}
