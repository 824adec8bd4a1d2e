/*
 * Lists the users bound to one device for DeviceManagerDetailActivity, showing each nickname with
 * a role mark and, where allowed, an unbind action. The flag given to the constructor picks the
 * mode: with 1, every row can unbind its own user, and otherwise only the signed-in user's row
 * gets the action. The signed-in user's uid comes from the key-value cache. Confirming the dialog
 * posts deviceid, uid and the cached safeToken to the removeDevice endpoint through the app's
 * Volley queue. A response sets result 1, posts RefreshEvent(3) and finishes the activity, while
 * an error is only logged.
 */
package com.zalbenix.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.activity.DeviceManagerActivity;
import com.zalbenix.device.DeviceManagerDetailActivity;
import com.zalbenix.httpmanager.request.JsonPostRequest;
import com.zalbenix.httpmanager.responsedata.DevManagerInfoBodyList;
import com.zalbenix.receiver.RefreshEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetdevicesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DevManagerInfoBodyList> data;
	private DeviceManagerDetailActivity mContext;
	private String uid;
	public ValueCache mValueDBService;
	/**
	 * Shared by all rows: getView overwrites deviceId and uid on every bind, and the click
	 * handlers read these fields when clicked, so they use the values from the most recently bound
	 * row.
	 */
	Map<String, String> params;
	int deviceId;
	/**
	 * Mode from the caller: 1 gives every row an unbind action; any other value limits it to the
	 * signed-in user's own row.
	 */
	private int flag;
	public SetdevicesAdapter(DeviceManagerDetailActivity mContext,
			List<DevManagerInfoBodyList> data, int flag) {
		// mInflater is still null on a new instance, so the inflater is always created here.
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}
		this.data = data;
		this.mContext = mContext;
		this.flag = flag;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.set_devices_item, null);

			holder = new ViewHolder();
			holder.mLine = (RelativeLayout) convertView
					.findViewById(R.id.set_devices_line);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			holder.tv_operate = (TextView) convertView
					.findViewById(R.id.tv_user_set);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Prefixing "" turns the row's uid into a string so it can be compared with the cached uid
		// text.
		final String uuid = "" + data.get(position).getUid();
		String nickname = data.get(position).getNickname();
		// This per-row flag hides the adapter's flag inside getView. 1 marks (主控) and 2 marks
		// (分享), and any other value leaves tv_mark as it was.
		int flag = data.get(position).getFlag();
		mValueDBService = App.getInstence().getKeyValueDBService();
		uid = mValueDBService.getText("uid"); //自己的uid
		holder.tv_name.setText(nickname);
		deviceId = data.get(position).getDeviceId();
		if (flag == 1) {
			holder.tv_mark.setText("(主控)");
		} else if (flag == 2) {
			holder.tv_mark.setText("(分享)");
		}
		
		// this.flag is the constructor's mode, not the row flag read just above.
		if(this.flag == 1){	
			holder.tv_operate.setText("解绑");
			// In this mode the signed-in user's own row is marked (主控) whatever its row flag says.
			if (uuid.equals(uid)) {
				holder.tv_mark.setText("(主控)");
			}
			holder.tv_operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final AlertDialog myDialog = new AlertDialog.Builder(mContext)
							.create();
					myDialog.show();
					myDialog.getWindow().setContentView(R.layout.tv_dialog_isbund);
					myDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// In this mode the uid sent is the row's user (uuid), so the selected
							// user is unbound from the device.
							params = new HashMap<String, String>();
							String s = mValueDBService.getText("token");
							params.put("deviceid", "" + deviceId);
							params.put("uid", uuid);
							params.put("safeToken", s);
							JsonPostRequest request = new JsonPostRequest(
									"https://www.server.example:32086/service-api/api/app/removeDevice",
									new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject arg0) {
											// The JSON reply is not inspected: any response sets
											// result 1 with an intent for DeviceManagerActivity,
											// posts RefreshEvent(3) and finishes the detail
											// activity, here run through runOnUiThread.
											mContext.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Intent in = new Intent(mContext,DeviceManagerActivity.class);
													mContext.setResult(1, in);
													EventBus.getDefault().post(new RefreshEvent(3));
													mContext.finish();
												}
											});
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											// Errors are only logged; the dialog is already gone
											// and the activity stays open.
											Log.e("====", error.getMessage(), error);
										}
									}, params);
							// The dialog closes as soon as the request is queued, not when the
							// reply arrives.
							App.getInstence().getRequestQueue().add(request);
							myDialog.dismiss();
						}
					});
					myDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
				}
			});
		}else{
			// Outside mode 1, only the signed-in user's row shows (分享) and an unbind action.
			// Visibility is set in both branches, so recycled rows are reset.
			if (uuid.equals(uid)) {
				holder.tv_operate.setVisibility(View.VISIBLE);
				holder.tv_operate.setText("解绑");
				holder.tv_mark.setText("(分享)");
				holder.tv_operate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final AlertDialog myDialog = new AlertDialog.Builder(mContext)
								.create();
						myDialog.show();
						myDialog.getWindow().setContentView(R.layout.tv_dialog_isbund);
						myDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								params = new HashMap<String, String>();
								String s = mValueDBService.getText("token");
								params.put("deviceid", "" + deviceId);
								// Here the uid sent is the signed-in user's own, so this removes
								// that user's own binding.
								params.put("uid", uid);
								params.put("safeToken", s);
								JsonPostRequest request = new JsonPostRequest(
										"https://www.server.example:32086/service-api/api/app/removeDevice",
										new Response.Listener<JSONObject>() {
											@Override
											public void onResponse(JSONObject arg0) {
												// Same handling as the mode-1 response, but run
												// directly inside the callback.
												Intent in = new Intent(mContext,DeviceManagerActivity.class);
												mContext.setResult(1, in);
												EventBus.getDefault().post(new RefreshEvent(3));
												mContext.finish();
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
												Log.e("====", error.getMessage(), error);
											}
										}, params);
								App.getInstence().getRequestQueue().add(request);
								myDialog.dismiss();
							}
						});
						myDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
					}
				});
			}else{
				// Other users' rows hide the action in this mode.
				holder.tv_operate.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
		RelativeLayout mLine;
		TextView tv_name, tv_mark, tv_operate;
	}
}
