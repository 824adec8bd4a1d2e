/*
 * Lists advertisement resources. onCreate styles the title bar, binds the list and requests
 * "machine/selectAdresource". parseData stores the returned ShowTimesEntity list in resources,
 * which ResourceAdapter also reads. Tapping a row, or receiving exactly one resource, calls
 * openStatistics. openStatistics launches StatisticsInfoActivity with that resource's id and name.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbenix.R;
import com.zalbenix.advertiser.AdresourceEntity;
import com.zalbenix.advertiser.ShowTimesEntity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部广告信息
 */
public class AllAdvertisementActivity extends TaskActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.all_advertisement_listview)
    ListView allAdvertisementListview;
    /**
     * Null until the response arrives. getCount replaces null with an empty list, so the adapter
     * can be queried before any data comes in.
     */
    private List<ShowTimesEntity> resources;
    private ResourceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_all_advertisement);
        setTitle("广告列表");
        getTitleBarView().setBackgroundColor(
                getResources().getColor(R.color.ads_title_background)
        );
        getImgBackView().setImageResource(R.drawable.back_white);
        getTitleView().setTextColor(Color.WHITE);
        // Must run before the adapter and listener are set on allAdvertisementListview below.
        ButterKnife.bind(this);
        adapter = new ResourceAdapter();
        allAdvertisementListview.setAdapter(adapter);
        allAdvertisementListview.setOnItemClickListener(this);
        get("machine/selectAdresource", true, false, AdresourceEntity.class);
    }

    @Override
    public void parseData(String tag, BaseResult entity) {
        super.parseData(tag, entity);
        AdresourceEntity resource = (AdresourceEntity) entity;
        resources = resource.getResourceEntity();
        // With exactly one resource the list is skipped and its statistics open directly, and
        // openStatistics closes this screen.
        if (resources.size() == 1) {
            openStatistics(0);
        } else {
            // With zero resources or with more than one, the list is refreshed instead; zero
            // resources give an empty list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openStatistics(position);
    }

    /**
     * The position indexes resources directly, matching the adapter rows one to one.
     */
    private void openStatistics(int position) {
        Intent intent = new Intent(this, StatisticsInfoActivity.class);
        intent.putExtra("rid", resources.get(position).getId());
        intent.putExtra("name", resources.get(position).getSourceName());
        startActivity(intent);
        // Only the single-resource case closes this screen. With several resources, going back
        // from statistics returns to this list.
        if (resources.size() == 1) {
            finish();
        }
    }

    class ResourceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Replaces a null list with an empty one so that the size read below cannot fail.
            if (resources == null) {
                resources = new ArrayList<>();
            }
            int count = resources.size();
            return resources == null ? 0 : count;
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
            TextView textView;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.address_listview_backup, null);
                textView = (TextView) convertView.findViewById(R.id.address_list_backup_text);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            // Shows each resource's source name, the same value that openStatistics sends as
            // "name".
            textView.setText(resources.get(position).getSourceName());
            return convertView;
        }
    }
}
