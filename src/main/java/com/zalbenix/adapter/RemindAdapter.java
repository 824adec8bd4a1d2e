/*
 * Backs a list of timed open/close tasks for a device, one row per ClockListVos, showing the
 * task's time, whether it opens or closes, and an on/off switch. getView turns each task's stime
 * into hour:minute text and sets up three gestures on the row. A tap opens
 * AddCountTimeTaskActivity with the task. A long press asks for confirmation and then calls
 * removeData. Ending a drag on the switch sends saveTiming with the opposite status. Server
 * replies with code "0000" update the list or the task's status and post MyTimeRefrsh(1) on the
 * default EventBus, while a failed delete or enable shows a toast.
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
import com.zalbenix.device.AddCountTimeTaskActivity;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.TimeSetPOJO;
import com.zalbenix.httpmanager.responsedata.TimeValue;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.receiver.MyTimeRefrsh;
import com.zalbenix.util.Const;
import com.zalbenix.widget.MyCheckBox;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 提醒
 */
public class RemindAdapter extends BaseAdapter {
    /**
     * Held by reference: removeData removes entries from this same list, and setData swaps in
     * another one.
     */
    public List<ClockListVos> mList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Scratch fields reused by every getView call to hold the parsed time of the row being bound.
     */
    String hour;
    String mils;

    /**
     * mInflater is a new instance field and still null here, so the inflater is always created
     * from the given context.
     */
    public RemindAdapter(Context mContext, List<ClockListVos>
            list) {
        super();
        this.mList = list;
        this.context = mContext;
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
    }

    @Override
    public int getCount() {
        // Requires mList to be non-null, since the count is read straight from it.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read directly from mList by position, so no item object is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Replaces the backing list and redraws; later getView calls read from the new list.
     */
    public void setData(List<ClockListVos> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Asks the server to delete the task at this position through ApiClient.deleteTiming, passing
     * 3, the task's device token and its id. The entry leaves mList only when the reply code is
     * "0000". The item is captured before the call and removed by object rather than by index, so
     * the right entry goes even if positions shift before the reply arrives.
     */
    public void removeData(final int position) {

        if (mList != null) {
            final ClockListVos item = mList.get(position);
            ApiClient.deleteTiming(new ApiCallbacks.ResultCallback<NetWorkResult>() {
                @Override
                public void processResult(final int requestType, final int requestCode, final NetWorkResult val) {
                    if (val.getReturnCode().equals("0000")) {
                        mList.remove(item);
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new MyTimeRefrsh(1));
                    } else {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 3, context, item.getDeviceToken(), item.getId());
        }
        // Redraws at once, before the server replies; the list itself changes only in the callback
        // above.
        notifyDataSetChanged();
    }

    /**
     * Each getView call overwrites these shared fields for the row being bound, so they hold the
     * last bound row's values; a switch drag also sets enabled.
     */
    String id;
    String stime;
    public TimeValue timeValue;
    Integer status;
    public Boolean enabled;
    String type;

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_mine_remind, null);
            holder = new Holder();
            holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
            holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.mTvRate = (TextView) view.findViewById(R.id.tv_rate);
            holder.mMcbStartCheck = (MyCheckBox) view.findViewById(R.id.mcb_start_check);
            holder.mRltClickArea = (RelativeLayout) view.findViewById(R.id.rlt_click_area);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final ClockListVos clockListVos = mList.get(position);
        {
            //设置时间显示
            stime = clockListVos.getStime();
            // stime is a time with no colon. It is left-padded with zeros to at least three
            // characters, so "5" becomes "005".
            while (stime.length() < 3) {
                stime = "0" + stime;
            }
            // The last two characters are the minutes and the rest is the hour: "1230" gives
            // 12:30, "930" gives 9:30, and the padded "005" gives 0:05. A string of five or more
            // characters reaches the last branch, which takes one character for each part.
            if (stime.length() == 4) {
                hour = stime.substring(0, 2);
                mils = stime.substring(2, 4);
            } else if (stime.length() == 3) {
                hour = stime.substring(0, 1);
                mils = stime.substring(1, 3);
            } else {
                hour = stime.substring(0, 1);
                mils = stime.substring(1, 2);
            }
            holder.mTvTime.setText(hour + ":" + mils);

            //设置状态
            id = clockListVos.getId();
            status = clockListVos.getStatus();
            String type = clockListVos.getType();
            clockListVos.getId();
            holder.mTvName.setText("后打开");

            String sty = "打开";//通过type来区分编号对应的打开和关闭

            // Only an exact "O" labels the row 打开 (open); any other type, lowercase "o" included,
            // labels it 关闭 (close).
            if (type.equals("O")) {
                sty = "打开";
            } else {
                sty = "关闭";
            }
            // Replaces the placeholder text set a few lines above.
            holder.mTvName.setText(sty);

            // Parses the same padded stime again, giving the same hour and mils as the first
            // parse.
            if (stime.length() == 4) {
                hour = stime.substring(0, 2);
                mils = stime.substring(2, 4);

            } else if (stime.length() == 3) {
                hour = stime.substring(0, 1);
                mils = stime.substring(1, 3);
            } else {
                hour = stime.substring(0, 1);
                mils = stime.substring(1, 2);
            }
            // Clears the rate text on every bind so a recycled row keeps no old value.
            if (holder.mTvRate != null) {
                holder.mTvRate.setText("");
            }

            //开关状态
            if (clockListVos.getStatus() == 1) {
                holder.mMcbStartCheck.setChecked(true);
                enabled = true;
            } else {
                holder.mMcbStartCheck.setChecked(false);
                enabled = false;
            }
        }

        //长按删除
        final Holder finalHolder = holder;
        // position and clockListVos are captured per bind, so each listener acts on the row it was
        // bound with.
        holder.mRltClickArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                //弹框处理
                new AlertDialog.Builder(context).setTitle("确认")//设置对话框标题
                        .setMessage("确定要删除该提醒吗？")//设置显示的内容
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismisses first, then removeData sends the request; the row
                                // stays visible until the server confirms.
                                dialog.dismiss();
                                //请求删除任务的数据
                                removeData(position);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮

                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                        dialog.dismiss();
                    }
                }).show();//在按键响应事件中显示此对话框


                // Returning true consumes the long press, so the tap listener below does not also
                // fire.
                return true;
            }
        });

        //点击提醒
        holder.mRltClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is passed three ways: as Gson JSON under "timeValue", as the object
                // itself under "clockListVos", and its device token on its own.
                Intent in = new Intent(context, AddCountTimeTaskActivity.class);
                in.putExtra("timeValue", Const.GSON.toJson(mList.get(position)));
                in.putExtra("clockListVos", mList.get(position));
                in.putExtra("deviceToken", mList.get(position).getDeviceToken());
                context.startActivity(in);

            }
        });

        holder.mMcbStartCheck.setCheckBoxListener(new MyCheckBox.CheckBoxListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {

                // Records the switch position after the drag, but the request below is chosen from
                // the task's stored status, not from this value.
                enabled = finalHolder.mMcbStartCheck.isChecked();

                // A task with status 1 (on) is sent "2" to switch it off, and any other status is
                // sent "1" to switch it on. The 3 and 2 arguments are the same in both calls and
                // are followed by the task's id, seq and dptId.
                if (clockListVos.getStatus() == 1) {
                    ApiClient.saveTiming(new ApiCallbacks.ResultCallback<TimeSetPOJO>() {
                        @Override
                        public void processResult(final int requestType, final int requestCode, final TimeSetPOJO val) {
                            if (val.getReturnCode().equals("0000")) {
                                // Only a "0000" reply changes the stored status, which then picks
                                // the opposite request on the next drag. A failure on this path
                                // shows nothing.
                                clockListVos.setStatus(2);
                                EventBus.getDefault().post(new MyTimeRefrsh(1));
                            }
                        }
                    }, 3, context, clockListVos.getDeviceToken(), 2, "2", clockListVos.getId(), clockListVos.getSeq(), clockListVos.getDptId());
                } else {
                    ApiClient.saveTiming(new ApiCallbacks.ResultCallback<TimeSetPOJO>() {
                        @Override
                        public void processResult(final int requestType, final int requestCode, final TimeSetPOJO val) {
                            if (val.getReturnCode().equals("0000")) {
                                clockListVos.setStatus(1);
                                EventBus.getDefault().post(new MyTimeRefrsh(1));
                            } else {
                                // A failed enable shows a "set failed" toast and keeps the old
                                // status.
                                Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 3, context, clockListVos.getDeviceToken(), 2, "1", clockListVos.getId(), clockListVos.getSeq(), clockListVos.getDptId());


                }
            }

            @Override
            public void onMove() {

            }
        });
        return view;
    }

    /**
     * Caches a row's views in its tag so recycled rows skip the findViewById lookups.
     */
    class Holder {
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvRate;
        private MyCheckBox mMcbStartCheck;
        private RelativeLayout mRltClickArea;

    }
}
