/*
 * Lists device addresses returned by "machine/selectmachine"; tapping one opens
 * AddressListSecondActivity with that entry's address. onCreate styles the title bar, issues the
 * request and attaches an adapter over an empty list. parseData then replaces entities with the
 * response list and refreshes the adapter. Because the adapter and the click handler both read the
 * entities field, rows and positions always line up. Rows display the address through
 * AddressFormatUtils, while the click passes the unformatted value.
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

import com.zalbenix.R;
import com.zalbenix.advertiser.AdvertiserAddressListEntity;
import com.zalbenix.advertiser.LocationEntities;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.util.AddressFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressListFirstActivity extends TaskActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private AddressAdapter adapter;
	private List<LocationEntities> entities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_address_list_first);
		setTitle("设备地址");
		getTitleBarView().setBackgroundColor(
				getResources().getColor(R.color.ads_title_background));
		getImgBackView().setImageResource(R.drawable.back_white);
		getTitleView().setTextColor(Color.WHITE);
		get("machine/selectmachine", true, false,
				AdvertiserAddressListEntity.class);
		adapter = new AddressAdapter();
		entities = new ArrayList<LocationEntities>();
		listView = (ListView) findViewById(R.id.address_first_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	/**
	 * The result is cast to AdvertiserAddressListEntity, matching the only request this screen
	 * makes.
	 */
	@Override
	public void parseData(String url, BaseResult result) {
		super.parseData(url, result);
		AdvertiserAddressListEntity advertiserAddressListEntity = (AdvertiserAddressListEntity) result;
		entities = advertiserAddressListEntity.getEntities();
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(),AddressListSecondActivity.class);
		// The position indexes entities directly, which works because the adapter draws its rows
		// from the same list.
		intent.putExtra("address", entities.get(position).getAddress());
		startActivity(intent);
	}

	class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list and an empty list both give zero rows.
			return entities == null || entities.size() < 1 ? 0 : entities.size();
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
			// Row views are recycled: the TextView is cached in the tag, so findViewById runs only
			// when a new row is inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.address_listview_backup, null);
				textView = (TextView) convertView.findViewById(R.id.address_list_backup_text);
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
						
			textView.setText(AddressFormatUtils.AddressFormat(entities.get(position).getAddress()));
			return convertView;
		}
	}

}
