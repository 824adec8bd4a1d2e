/*
 * Shows nearby people, one row per NearbyPersonVos, with the nickname, the distance, and the name,
 * brand and model of that person's first device. Tapping the avatar or the more icon opens
 * NearbyUserSpaceActivity for that person's uid. Tapping the device strip opens CircleMainActivity
 * for the first device's circle. Rows are read from the data list, which the two-argument
 * constructor or setData supplies.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zalbenix.R;
import com.zalbenix.activity.NearbyUserSpaceActivity;
import com.zalbenix.httpmanager.responsedata.NearbyPersonVos;
import com.zalbenix.jkyssocial.activity.CircleMainActivity;

import java.util.List;

public class NearbyListAdapter extends BaseAdapter {
	List<NearbyPersonVos> mList;
	Context mContext;
	/**
	 * The list the rows are drawn from; getCount and getView index into it, so it must be non-null
	 * before the adapter is shown.
	 */
	private List<NearbyPersonVos> data;
	private LayoutInflater mInflater;

	public NearbyListAdapter(Context mContext, List<NearbyPersonVos> data) {
		super();
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}
		this.data = data;
		this.mContext = mContext;

	}

	/**
	 * Leaves data, mContext and mInflater null; setData can supply data later, but nothing here
	 * sets the inflater or the context.
	 */
	public NearbyListAdapter() {
		super();
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.nearbylistlayout, null);
			holder = new ViewHolder();
			holder.tv_distances = (TextView) view
					.findViewById(R.id.disstaces_nearby_list);
			holder.tv_device_name = (TextView) view
					.findViewById(R.id.device_nearby_list);
			holder.tv_device_logo = (TextView) view
					.findViewById(R.id.logoname_nearby_list);// 商标
			holder.getTv_device_token = (TextView) view
					.findViewById(R.id.token_num_nearby);// 设备令牌
			holder.tv_device_token_nearby = (TextView) view
					.findViewById(R.id.device_token_nearby);// 设备令牌
			holder.tv_logo_nearby_list = (TextView) view
					.findViewById(R.id.logo_nearby_list);// 商标
			holder.tv_devicev_nearby_list = (TextView) view
					.findViewById(R.id.devicev_nearby_list);// 设备令牌
			holder.line_cicle = (RelativeLayout) view
					.findViewById(R.id.relative_line2);

			holder.avatar = (RoundedImageView) view
					.findViewById(R.id.iv_nearby_list_avator);// 头像
			holder.iv_more = (ImageView) view // 更多
					.findViewById(R.id.nearby_list_more);
			holder.tv_user = (TextView) view.findViewById(R.id.user_nearby_name); // 用户名称

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Only the first device of each person is displayed; getDevices must return a list, and an
		// empty list means the person has no device.
		final List<NearbyPersonVos.Devices> devices = data.get(position)
				.getDevices();

		final String distance = data.get(position).getDistance(); // 距离
		holder.tv_user.setText(data.get(position).getNickname());
		holder.tv_distances.setText(distance);
		final String avatarUrl = data.get(position).getavatar();
		// With no device the three fields are cleared, because a recycled row may still show the
		// previous person's device.
		if (devices.size() != 0) {
			String devicename = devices.get(0).getPt_name();
			devices.get(0).getCircleid();
			String logoname = devices.get(0).getBrandname();
			devices.get(0).getLogo();
			String devicassquncen = devices.get(0).getPt_model();
			holder.tv_device_name.setText(devicename);
			holder.getTv_device_token.setText(devicassquncen);
			holder.tv_device_logo.setText(logoname);
		} else {
			holder.getTv_device_token.setText("");
			holder.tv_device_logo.setText("");
			holder.tv_device_name.setText("");
		}

		// The avatar tap passes distance, uid, avatar URL and nickname, while the more icon below
		// passes only distance and uid. uid and nickname are read from data when the tap happens,
		// so a later setData changes which person the tap opens.
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent()
						.setClass(mContext, NearbyUserSpaceActivity.class);
				intent.putExtra("distance", distance);
				intent.putExtra("uid", data.get(position).getUid());
				intent.putExtra("avatar", avatarUrl);
				intent.putExtra("username", data.get(position).getNickname());

				mContext.startActivity(intent);

			}
		});
		holder.iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent()
						.setClass(mContext, NearbyUserSpaceActivity.class);
				intent.putExtra("distance", distance);
				intent.putExtra("uid", data.get(position).getUid());

				mContext.startActivity(intent);
			}
		});

		// devices is captured when the row is bound, so a tap uses that snapshot's first circleid
		// and does nothing when the person has no device.
		holder.line_cicle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (devices.isEmpty()) {
					return;
				}
				Intent intent5 = new Intent(mContext, CircleMainActivity.class);
				intent5.putExtra("circleid", devices.get(0).getCircleid());
				mContext.startActivity(intent5);
			}
		});// 点击事件
		return view;
	}

	/**
	 * Looked up once for each inflated row and kept in the view tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {

		RoundedImageView avatar;// 头像
		TextView tv_distances;
		TextView tv_device_name;
		TextView tv_device_logo;
		TextView getTv_device_token;
		TextView tv_device_token_nearby;
		TextView tv_logo_nearby_list;
		TextView tv_devicev_nearby_list;
		TextView tv_user;
		ImageView iv_more;// 更多
		RelativeLayout line_cicle;
	}

	/**
	 * A null list is ignored and the previous data stays shown.
	 */
	public void setData(List<NearbyPersonVos> data) {

		if (data != null) {
			this.data = data;
			this.notifyDataSetChanged();
		}
	}

}
