/*
 * Backs a list of nearby device entries. getView inflates a row the first time and reuses it
 * afterwards, with a ViewHolder stored in the view's tag. It fills the device name, brand and
 * model from the DeviceInfoList at that position and gives the row a click listener. On a click
 * the listener reads the stored uid: without a usable uid it shows the login dialog, otherwise it
 * opens CircleMainActivity with the entry's circle id. setData swaps in a new list and refreshes,
 * and a null list is ignored.
 */
package com.zalbenix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;
import com.zalbenix.jkyssocial.activity.CircleMainActivity;

import java.util.List;

/**
 * 附近用户listview
 */
public class UserListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DeviceInfoList> data;
	Activity mContext;

	public UserListAdapter() {

	}

	/**
	 * The list is raw, so its elements are not type-checked here; getView treats each one as a
	 * DeviceInfoList.
	 */
	public UserListAdapter(Activity context, List data) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		this.mContext = context;
	}
	public void setData(List<DeviceInfoList> data){
		if (data != null) {
			// A null argument keeps the current list and triggers no refresh.
			this.data = data;
			notifyDataSetChanged();
		}
	}
	
	
	
	@Override
	public int getCount() {
		// Needs data to be non-null, and only the two-argument constructor or setData provides it.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's views so findViewById runs only once per inflated row, not on every bind.
	 */
	class ViewHolder {
		public TextView tv_device_name;
		public TextView tv_device_logo;
		public TextView getTv_device_token;
		public TextView tv_distances;

		public LinearLayout line_item;
		public TextView tv_user;//用户名
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the row is built without the list's layout params.
			convertView = mInflater.inflate(R.layout.activity_nearbyuser_list,
					null);
			holder = new ViewHolder();
			holder.tv_distances = (TextView) convertView
					.findViewById(R.id.disstaces_nearby_list);
			holder.tv_device_name = (TextView) convertView
					.findViewById(R.id.device_nearby_list);
			holder.tv_device_logo = (TextView) convertView
					.findViewById(R.id.logoname_nearby_list);
			holder.getTv_device_token = (TextView) convertView
					.findViewById(R.id.token_num_nearby);
			holder.line_item=(LinearLayout) convertView.findViewById(R.id.line_item);
			holder.tv_user=(TextView) convertView.findViewById(R.id.user_nearby_name);
			convertView.setTag(holder);

		} else {
			// A recycled row carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		if (data!=null) {
			String pt_name = data.get(position).getPt_name();
			String pt_model = data.get(position).getPt_model();
			String brandname = data.get(position).getBrandname();
			String circleid=data.get(position).getCircleid();
			String imgPath=data.get(position).getLogo();
			holder.tv_device_name.setText(pt_name);   //设备名
			holder.tv_device_logo.setText(brandname);  //厂商名
			holder.getTv_device_token.setText(pt_model);   //设备型号

		}
		// 跳转到相应的圈子
		
		holder.line_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uid=App.getInstence().getKeyValueDBService().getValue("uid");
				// The circle id is read at click time, so after setData it comes from whichever
				// entry now sits at this position.
				final String circleid=data.get(position).getCircleid();
				// A null uid or the literal "-1000" shows the login dialog instead of navigating.
				if(uid==null||"-1000".equals(uid)){
					App.getInstence().showLoginDialog(mContext);
				}else{
					if(circleid!=null){
						Intent it=new Intent(mContext,CircleMainActivity.class);
						it.putExtra("circleid", circleid);
						mContext.startActivity(it);
					}else {
						Toast.makeText(mContext, "该用户暂时未设置圈子", 0).show();
					}
					
					
				} 
			}
		});
		
		return convertView;
	}

}
