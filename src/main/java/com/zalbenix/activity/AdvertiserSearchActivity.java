/*
 * Searches advertising machines by address. Tapping the search image or the search button copies
 * the typed text into params and posts "machine/selectMachineByid". parseData replaces the
 * entities list with the response. It then shows either the result list or the alert text,
 * depending on whether anything came back. SearchResultAdapter reads the entities field directly,
 * so each response fully replaces the rows. Empty input is rejected with a toast and no request is
 * sent.
 */
package com.zalbenix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

/**
 * 广告机地址搜索
 */
public class AdvertiserSearchActivity extends TaskActivity implements View.OnClickListener {
    private SearchResultAdapter adapter;
    EditText searchEdit;
    ListView listView;
    TextView alertText;
    /**
     * Non-null at the start so the adapter has a list before the first search. parseData may later
     * set it to null, which getCount treats as empty.
     */
    private List<LocationEntities> entities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertiser_search);
        getImgBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new SearchResultAdapter();
        searchEdit = (EditText) findViewById(R.id.advertiser_search_edit);
        listView = (ListView) findViewById(R.id.advertiser_search_listview);
        alertText = (TextView) findViewById(R.id.advertiser_search_alert_text);
        listView.setAdapter(adapter);
        findViewById(R.id.search_advertiser_back).setOnClickListener(this);
        findViewById(R.id.advertiser_search_img).setOnClickListener(this);
        findViewById(R.id.advertiser_search_btn).setOnClickListener(this);
        // Created once. Each search overwrites the "address" key, so repeated searches reuse the
        // same map.
        params = new HashMap<>();

    }

    @Override
    public void parseData(String tag, BaseResult entity) {
        super.parseData(tag, entity);
        AdvertiserAddressListEntity entityList = (AdvertiserAddressListEntity) entity;
        entities = entityList.getEntities();
        // Only a non-empty result notifies the adapter. When the result is empty or null, the list
        // is hidden and the alert text is shown in its place.
        if (entities != null && entities.size() >= 1) {
            adapter.notifyDataSetChanged();
            alertText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            alertText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_advertiser_back:
                finish();
                break;
            // The image and the button fall through to the same search code.
            case R.id.advertiser_search_img:
            case R.id.advertiser_search_btn:
                String address = searchEdit.getText().toString();
                // On empty input only a toast is shown and no request is made.
                if (!TextUtils.isEmpty(address)) {
                    params.put("address", address);
                    post("machine/selectMachineByid", true, false, AdvertiserAddressListEntity.class);
                } else {
                    Toast("请先输入搜索范围");
                }

                break;
        }
    }

    class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (entities != null && entities.size() >= 1) {
                return entities.size();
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
            TextView textView;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.address_listview_backup, null);
                textView = (TextView) convertView.findViewById(R.id.address_list_backup_text);
                // The TextView itself is stored as the tag, since each row needs only that one
                // view.
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            // Rows show each entity's address, not the position field that
            // AddressListSecondActivity displays.
            String address = entities.get(position).getAddress();
            textView.setText(address);
            return convertView;
        }
    }
}
