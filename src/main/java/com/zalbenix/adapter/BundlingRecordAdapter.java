/*
 * Adapts a list of binding history records to list rows. A row layout is inflated only when no
 * view is recycled, and its three text views are cached in a holder kept as the view's tag.
 */
package com.zalbenix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.httpmanager.responsedata.DevBandHistoryInfoBodyList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binding history of a device: who, what was done, when.
 */
public class BundlingRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DevBandHistoryInfoBodyList> data;
	/**
	 * One formatter per adapter, used only from getView. It formats in the device's default locale
	 * and time zone.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public BundlingRecordAdapter(Activity context, List<DevBandHistoryInfoBodyList> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, although getItem and getView still index into the list.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so layout parameters from the list are not applied to the
			// row root.
			convertView = mInflater.inflate(R.layout.bundling_record_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_record_name);
			holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_record_operate);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_record_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DevBandHistoryInfoBodyList record = data.get(position);
		holder.tv_name.setText(record.getNickname());
		holder.tv_operate.setText(record.getOperate());
		Integer time = record.getCreatedtime();
		// The created time is in seconds and is widened to long before multiplying, so it cannot
		// overflow int: 1500000000 becomes 1500000000000 ms. A missing time shows as blank.
		holder.tv_time.setText(time == null ? "" : timeFormat.format(new Date(time * 1000L)));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_operate;
		TextView tv_time;
	}
}
