/*
 * Shows the device addresses returned by "machine/selectmachine" and opens
 * AddressListSecondActivity for the tapped one. onCreate sends the request and wires the list to
 * an adapter. The adapter reads the entities field directly. parseData swaps in the response's
 * list and refreshes the rows. onItemClick reads the same list by row position to pick the address
 * it passes on.
 */
package com.zalbenix.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.advertiser.AdvertiserAddressListEntity;
import com.zalbenix.advertiser.LocationEntities;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.util.AddressFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressListFirstActivity extends TaskActivity implements AdapterView.OnItemClickListener{
    private ListView listView;
    private AddressAdapter adapter;
    private List<LocationEntities> entities;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_address_list_first);
        setTitle("设备地址");
        getTitleBarView().setBackgroundColor(getResources().getColor(R.color.ads_title_background));
        getImgBackView().setImageResource(R.drawable.back_white);
        getTitleView().setTextColor(Color.WHITE);

        get("machine/selectmachine", true, false, AdvertiserAddressListEntity.class);
        adapter=new AddressAdapter();
        // Starts as an empty list, so the adapter shows zero rows until the response arrives.
        entities=new ArrayList<>();
        listView= (ListView) findViewById(R.id.address_first_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void parseData(String tag, BaseResult result) {
        super.parseData(tag, result);
        // Replaces the list reference outright; if getEntities yields null, getCount reports zero
        // rows instead of failing.
        entities=((AdvertiserAddressListEntity)result).getEntities();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(getApplicationContext(),AddressListSecondActivity.class);
        // Row positions map one to one onto entities, so position indexes the list directly. The
        // raw address is passed, while the row shows the formatted text from AddressFormatUtils.
        intent.putExtra("address",entities.get(position).getAddress());
        startActivity(intent);
    }

    class AddressAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list counts as empty; the size<1 check otherwise returns the plain size.
            if (entities==null){
                return 0;
            }
            int size=entities.size();
            return size<1?0:size;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entity; nothing in this class reads it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // Recycled rows keep their TextView in the tag, so findViewById runs only when a row
            // is first inflated.
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.address_listview_backup,null);
                tv= (TextView) convertView.findViewById(R.id.address_list_backup_text);
                convertView.setTag(tv);
            }else {
                tv= (TextView) convertView.getTag();
            }
            tv.setText(AddressFormatUtils.AddressFormat(entities.get(position).getAddress()));
            return convertView;
        }
    }

}
