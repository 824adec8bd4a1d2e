/*
 * Backs a list of timing reminders held as ClockListVos. Each row shows the open/close action, the
 * time parsed from stime and the repeat days mapped through Const.weekMap. Tapping a row opens
 * AddNomalTimingActivity with that entry. A long press asks for confirmation and then calls
 * removeData, which asks the server to delete the entry through ApiClient.deleteTiming. Releasing
 * the row's switch sends the new state through ApiClient.saveTiming, and each accepted reply posts
 * MyTimeRefrsh(1) on the default EventBus. getView writes the row it binds into instance fields
 * such as holder, timeValue, hour, mils and enabled, so those fields reflect the last row bound.
 */
package com.zalbenix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.zalbenix.R;
import com.zalbenix.device.AddNomalTimingActivity;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.TimeSetPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.receiver.MyTimeRefrsh;
import com.zalbenix.util.Const;
import com.zalbenix.widget.MyCheckBox;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的提醒列表适配器
 */
public class MyRemindAdapter extends BaseAdapter {
	/**
	 * Public and replaced wholesale by setData; getCount reads its size, so it must be non-null
	 * whenever the list is shown.
	 */
	public List<ClockListVos> mList;

	private Context context;
	/**
	 * Reassigned on every getView call, so it points at the views of the last row bound; listeners
	 * capture a local copy instead of reading this field.
	 */
	private Holder holder;

	public MyRemindAdapter(Context context, List<ClockListVos> mList) {
		this.mList = mList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		// Every position yields null, so callers read entries from mList directly.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public void setData(List<ClockListVos> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	/**
	 * 删除指定项
	 */
	public void removeData(final int index) {
		// The row is dropped locally only when the server replies "0000", which also posts
		// MyTimeRefrsh(1); any other reply only shows a toast.
		if (mList != null) {

			// Capturing the object rather than the index lets remove(item) drop this entry even if
			// the list shifted before the reply arrives, because List.remove(Object) removes the
			// first equal element.
			final ClockListVos item = mList.get(index);
			ApiClient.deleteTiming(new ApiCallbacks.ResultCallback<NetWorkResult>() {
				@Override
				public void processResult(int requestCode, int resultCode, NetWorkResult responseData) {

					if (responseData.getReturnCode().equals("0000"))

					{
						mList.remove(item);
						notifyDataSetChanged();
						EventBus.getDefault().post(new MyTimeRefrsh(1));
					} else {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}

				}

			}, 3, context, mList.get(index)
					.getDeviceToken(), mList.get(index).getId());
		}
		// Runs at once, before the server replies, so the row stays visible until the callback
		// removes it.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.item_my_remind,
					null);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_set_action);
			holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.mTvRate = (TextView) view.findViewById(R.id.tv_rate_day);
			holder.mMcbStartCheck = (MyCheckBox) view
					.findViewById(R.id.mcb_start_check);
			holder.mRltClickArea = (RelativeLayout) view
					.findViewById(R.id.rlt_click_area);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		timeValue = mList.get(position);

		stime = timeValue.getStime();

		String type = timeValue.getType();


		String repeat = timeValue.getRepeat();

		// 显示repeat
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(repeat)) {
			// Each comma-separated key is looked up in Const.weekMap and appended with a comma, so
			// two keys give "label1,label2," before the last comma is handled below.
			repeatArray = repeat.split(",");
			//如果不为空，循环遍历，显示出来
			if (repeatArray != null && repeatArray.length > 0) {
				for (int j = 0; j < repeatArray.length; j++) {
					sb.append(Const.weekMap.get(repeatArray[j]) + ",");
				}
				String text = sb.toString();
				if (text != null && text.endsWith(",")) {
					// A joined label longer than 22 characters, counting the trailing comma, is
					// replaced by 每天; shorter labels only lose that comma.
					if(text.length() > 22){
						text = "每天";
					}else {
						text = text.substring(0, text.length() - 1); // 去除 ","
					}
				}

				holder.mTvRate.setText(text);
			}
		}
		// 如果为空，则数据为空显示
		else {
			holder.mTvRate.setText("");
		}
		timeValue.getStatus();
		final String cid = timeValue.getId();
		id = timeValue.getId();
		this.type = timeValue.getType();

		String valuetype = "";

		// Only "O" shows 打开; every other type value shows 关闭.
		if (type.equals("O")) {
			valuetype = "打开";
		} else {
			valuetype = "关闭";
		}

		// 设置打开关闭
		holder.mTvName.setText(valuetype);
		// 显示时间
		if (stime.length() == 4) {
			// 小时
			hour = stime.substring(0, 2);
			// 分钟
			mils = stime.substring(2, 4);
		} else if (stime.length() == 3) {
			hour = stime.substring(0, 1);
			// 分钟
			mils = stime.substring(1, 3);
		} else {
			hour = stime.substring(0, 1);
			// 分钟
			mils = stime.substring(1, 2);
		}

		// The time comes from the branches above. "0930" shows 09:30 and "930" shows 9:30, while
		// any other length takes one character for each part, so "95" shows 9:5.
		holder.mTvTime.setText(hour + ":" + mils);

		// Status 1 turns the switch on and any other value turns it off; enabled only mirrors this
		// for the last bound row.
		if (mList.get(position).getStatus() == 1) {
			holder.mMcbStartCheck.setChecked(true);
			enabled = true;

		} else {
			holder.mMcbStartCheck.setChecked(false);
			enabled = false;
		}

		// 添加长按监听
		holder.mRltClickArea
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// 进行删除项
						new AlertDialog.Builder(context)
								.setTitle("确认")
								.setMessage("确定要删除该提醒吗？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int i) {
												dialogInterface.dismiss();

												removeData(position);

											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int i) {
												dialogInterface.dismiss();
											}
										}).show();

						// Returning true consumes the long press, so the tap listener does not
						// also run when the finger lifts.
						return true;
					}
				});

		// 添加点击监听 进行修改时间段
		holder.mRltClickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						AddNomalTimingActivity.class);

				// The whole entry is passed as an extra, which compiles only because ClockListVos
				// is Serializable or Parcelable.
				intent.putExtra("clockListVos", mList.get(position));

				context.startActivity(intent);
			}
		});

		// 开关状态按本行的数据提交
		final ClockListVos itemValue = timeValue;
		// These local finals pin this row's entry and views, because by the time the switch moves
		// the shared fields point to whichever row getView bound last.
		final Holder itemHolder = holder;
		holder.mMcbStartCheck.setCheckBoxListener(new MyCheckBox.CheckBoxListener() {

			@Override
			public void onMoveStart() {
			}

			@Override
			public void onMoveEnd() {
				// The state sent is the opposite of what isChecked returns when the move ends; it
				// is written to the shared enabled field, not to itemValue.
				enabled = !itemHolder.mMcbStartCheck.isChecked();

				// Sends the new state: "1" for on, "0" for off. Return codes other than "0000" are
				// ignored.
				ApiClient.saveTiming(new ApiCallbacks.ResultCallback<TimeSetPOJO>() {
					@Override
					public void processResult(int requestCode, int resultCode, TimeSetPOJO responseData) {

						if (responseData.getReturnCode().equals("0000"))

						{

							EventBus.getDefault().post(new MyTimeRefrsh(1));

						}

					}
				}, 3, context, itemValue.getDeviceToken(), 1, enabled ? "1" : "0", cid, itemValue.getSeq(), itemValue.getDptId());
			}

			@Override
			public void onMove() {
			}
		});

		return view;
	}

	String repeatArray[];
	String hour;
	String mils;
	String stime;
	String id;
	String type;

	/**
	 * Holds the entry bound by the most recent getView call, not any particular row.
	 */
	public ClockListVos timeValue;

	public boolean enabled;

	/**
	 * Caches a row's views in its tag so a recycled row skips the findViewById lookups.
	 */
	class Holder {
		private TextView mTvName, mTvTime, mTvRate;
		private MyCheckBox mMcbStartCheck;
		private RelativeLayout mRltClickArea;
	}

}
