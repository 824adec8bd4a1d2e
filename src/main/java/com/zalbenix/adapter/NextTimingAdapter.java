/*
 * Backs a list of ClockListVos timing entries and shows each entry's on/off state through a
 * MyCheckBox and the selected state of two text views. Tapping a row opens AddSetNextTimeActivity
 * with the entry serialized to JSON. A long press asks for confirmation and then calls removeData,
 * which asks the server to delete the entry. Moving the switch changes only the selected state of
 * the row's views, and no server call is made from here. getView overwrites instance fields such
 * as timeValue, id, type and enabled with the last row bound.
 */
package com.zalbenix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.zalbenix.R;
import com.zalbenix.activity.AddSetNextTimeActivity;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.receiver.MyTimeRefrsh;
import com.zalbenix.util.Const;
import com.zalbenix.widget.MyCheckBox;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NextTimingAdapter extends BaseAdapter {
	/**
	 * Public and replaced by setData; getCount reads its size, so it must be non-null while the
	 * list is shown.
	 */
	public List<ClockListVos> mList;

	private Context context;


	public NextTimingAdapter(Context context, List<ClockListVos> mList) {
		this.mList = mList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		// Every position yields null, so callers read mList directly.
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
		if (mList != null) {

			// The token and id are read here; the row is removed locally only after the server
			// accepts the delete.
			final ClockListVos item = mList.get(index);
			ApiClient.deleteTiming(new ApiCallbacks.ResultCallback<NetWorkResult>() {
				@Override
				public void processResult(int requestCode, int resultCode, NetWorkResult responseData) {

					// Only "0000" counts as success. The entry is then removed by object, the list
					// redraws and MyTimeRefrsh(1) is posted; any other code shows 删除失败 and keeps
					// the row.
					if (responseData.getReturnCode().equals("0000"))

					{
						mList.remove(item);
						notifyDataSetChanged();
						EventBus.getDefault().post(new MyTimeRefrsh(1));
					} else {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}

				}
			}, 3,
					context, mList.get(index)
							.getDeviceToken(),
					mList.get(index).getId());
		}
		// Redraws at once with the list unchanged; the row disappears only after the server reply.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// A local final holder lets the switch listener below update this row's views rather than
		// those of a later-bound row.
		final Holder holder;
		if (view == null) {

			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.next_timing_view,
					null);

			holder.tvDayWork = (TextView) view.findViewById(R.id.tv_day_work);
			holder.mTvRate = (TextView) view.findViewById(R.id.repeat_day_work);
			holder.mMcbStartCheck = (MyCheckBox) view
					.findViewById(R.id.cb_myselect);
			holder.mRltClickArea = (RelativeLayout) view.findViewById(R.id.next_time_line);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The shared fields take this row's values; stime, id and type are stored but not
		// displayed by this layout.
		timeValue = mList.get(position);


		stime = timeValue.getStime();

		String type = timeValue.getType();
		id = timeValue.getId();
		this.type = timeValue.getType();
		if (type.equals("O")) {
		}

		// Status 1 checks the switch and selects both text views; any other value clears all
		// three.
		if (mList.get(position).getStatus() == 1) {
			holder.mMcbStartCheck.setChecked(true);
			holder.tvDayWork.setSelected(true);
			holder.mTvRate.setSelected(true);
			enabled = true;

		} else {
			holder.mMcbStartCheck.setChecked(false);
			holder.tvDayWork.setSelected(false);
			holder.mTvRate.setSelected(false);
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

						// Returning true consumes the long press so the tap listener does not run.
						return true;
					}
				});

		// 添加点击监听 进行修改时间段
		holder.mRltClickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(context,
						AddSetNextTimeActivity.class);


				// The entry travels as a JSON string produced by Const.GSON under the key
				// "timeValue", not as a Serializable extra.
				intent.putExtra("timeValue",  Const.GSON.toJson(mList.get(position)));
				context.startActivity(intent);
			}
		});


		holder.mMcbStartCheck.setCheckBoxListener(new MyCheckBox.CheckBoxListener() {

			@Override
			public void onMoveStart() {
			}

			@Override
			public void onMoveEnd() {
				// At the end of a move the text views are selected when isChecked returns false
				// and cleared when it returns true. Only view state changes here; the entry's
				// status is not updated.
				if (!holder.mMcbStartCheck.isChecked()) {
					holder.tvDayWork.setSelected(true);
					holder.mTvRate.setSelected(true);
				} else {
					holder.tvDayWork.setSelected(false);
					holder.mTvRate.setSelected(false);
				}
			}

			@Override
			public void onMove() {
			}
		});

		return view;
	}

	String hour;
	String mils;
	String stime;
	String id;
	String type;

	List list_str = new ArrayList();

	/**
	 * Holds the entry bound by the most recent getView call, not any particular row.
	 */
	public ClockListVos timeValue;

	public boolean enabled;

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	class Holder {
		private TextView mTvTime, mTvRate;
		private MyCheckBox mMcbStartCheck;
		private RelativeLayout mRltClickArea;
		private TextView tvDayWork;
	}

}
