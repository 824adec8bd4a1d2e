/*
 * Binds a list of ClockListVos timers to rows, each showing an optional open part and an optional
 * close part with a time, a month-day date and a status line. getView reuses rows through Holder,
 * fills the two parts via setOpen and setClose, and wires the row's click area and its switch.
 * Toggling the switch restyles the row at once and sends the new state to the server, undoing the
 * change if the request fails. removeData sends delete requests and posts a MyTimeRefrsh(2) event
 * on each success instead of changing mList; setData swaps in a new list and redraws.
 */
package com.zalbenix.adapter;

import android.app.Activity;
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
import com.zalbenix.device.AddCalendarTimingTaskActivity;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.TimeSetPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.receiver.MyTimeRefrsh;
import com.zalbenix.util.DateUtils;
import com.zalbenix.widget.MyCheckBox;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalendarTimingAdapter extends BaseAdapter {
    private List<ClockListVos> mList;
    private Activity context;
    /**
     * The callers append ":00" seconds, which lie past this pattern; DateFormat.parse(String)
     * ignores text after the parsed part.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private boolean isCloseAction=false;
    public CalendarTimingAdapter(Activity context, List<ClockListVos> list) {
        mList = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        // Requires mList to be non-null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from mList by position; this returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the backing list by reference and redraws all rows.
     */
    public void setData(List<ClockListVos> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * 删除数据时用
     */
    public void removeData(int index){

        // The index must be in range for mList.get. Up to two delete requests follow, one for each
        // non-empty id: the close id ccid, then the open id coid. Each has its own result
        // handling, so an item with both ids can post two refresh events or show two failure
        // toasts.
        if(mList!=null){
            ClockListVos clockListVos = mList.get(index);
            if(clockListVos!=null&&!TextUtils.isEmpty(clockListVos.getCcid())) {
                // On return code "0000" a MyTimeRefrsh(2) event is posted; any other code shows a
                // short toast for the failed delete.
                ApiClient.deleteTiming(new ApiCallbacks.ResultCallback<NetWorkResult>() {
                    @Override
                    public void processResult(int i, int resultCode, NetWorkResult pojo) {
                        if (pojo.getReturnCode().equals("0000")) {
                            EventBus.getDefault().post(new MyTimeRefrsh(2));
                        }else{
                            Toast.makeText(context,"删除失败",0).show();
                        }
                    }
                }, 3, context, clockListVos.getDeviceToken(), clockListVos.getCcid());

            }
            if(clockListVos!=null&&!TextUtils.isEmpty(clockListVos.getCoid())) {
                ApiClient.deleteTiming(new ApiCallbacks.ResultCallback<NetWorkResult>() {
                    @Override
                    public void processResult(int i, int resultCode, NetWorkResult pojo) {
                        if (pojo.getReturnCode().equals("0000")) {
                            EventBus.getDefault().post(new MyTimeRefrsh(2));
                        }else{
                            Toast.makeText(context,"删除失败",0).show();
                        }
                    }
                }, 3, context, clockListVos.getDeviceToken(), clockListVos.getCoid());

            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Views are inflated only for a new row and cached in a Holder stored as the view's tag,
        // so recycled rows skip the findViewById lookups.
        if(convertView==null) {
            holder=new Holder();
            convertView=LayoutInflater.from(context).inflate(R.layout.calendar_timing_show,null);
            holder.mTvName= (TextView) convertView.findViewById(R.id.timing_tv_name);
            holder.mOpenTime= (TextView) convertView.findViewById(R.id.open_time);
            // 开启日期
            holder.mOpenDate= (TextView) convertView.findViewById(R.id.open_date);
            holder.mOpenToEnd= (TextView) convertView.findViewById(R.id.open_to_end_time);
            holder.mMcbStartCheck= (MyCheckBox) convertView.findViewById(R.id.mcb_start_check);

            holder.mCloseTime= (TextView) convertView.findViewById(R.id.close_time);
            holder.mCloseDate= (TextView) convertView.findViewById(R.id.close_date);
            holder.mCloseToEnd= (TextView) convertView.findViewById(R.id.close_to_end_time);

            holder.mTvRate = (TextView) convertView.findViewById(R.id.set_days);
            holder.mRltClickArea = (RelativeLayout) convertView.findViewById(R.id.rline_click_area);

            holder.mTvOpen = (TextView) convertView.findViewById(R.id.open_tv_name);
            holder.mTvClose= (TextView) convertView.findViewById(R.id.close_tv_name);
            holder.mRltClose= (RelativeLayout) convertView.findViewById(R.id.close_line);
            holder.mRltOpen= (RelativeLayout) convertView.findViewById(R.id.open_line);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        // Everything below runs on every bind, because a recycled row still holds the previous
        // item's texts, selection and listeners.
        final ClockListVos clockListVos = mList.get(position);
        // A timer whose outStatus is 1 shows the switch on; the same test sets
        // holder.isCloseAction below.
        holder.mMcbStartCheck.setChecked(clockListVos.getOutStatus()==1);
        setOpen(holder, clockListVos); // 设置开启
        setClose(holder, clockListVos); // 设置关闭
        addRltLongClickAreaClickListener(position, holder);
        // 定时开关是否打开
        if(clockListVos.getOutStatus() == 1){
            holder.isCloseAction = true;
        }else{
            holder.isCloseAction = false;
        }
        // Editing is allowed only while the row's switch is on. The item is re-read from mList at
        // click time and passed as a Serializable extra with request code 8, so the result returns
        // to the hosting activity.
        holder.mRltClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.isCloseAction){
                    Intent intent = new Intent(context,AddCalendarTimingTaskActivity.class);
                    intent.putExtra("clockListVos", (Serializable) mList.get(position));
                    context.startActivityForResult(intent,8);
                }else{
                    Toast.makeText(context,"请打开定时的开关",0).show();
                }

            }
        });

        // Replaces any listener left by a previous bind, so a toggle acts on this row's current
        // item.
        setCheckBoxListener(holder, clockListVos); // 设置checkbox事件

        return convertView;
    }

    /**
     * 设置checkbox事件
     */
    private void setCheckBoxListener(final CalendarTimingAdapter.Holder holder, final ClockListVos clockListVos) {
        holder.mMcbStartCheck.setCheckBoxListener(new MyCheckBox.CheckBoxListener() {
            @Override
            public void onMoveStart() {
            }

            @Override
            public void onMove() {

            }

            @Override
            public void onMoveEnd() {
                // The intended state is taken as the inverse of the current checked value: a
                // switch that reads on here is being turned off, and the request sends "0". The
                // request carries both the open and close ids, seq and dptId, so one switch covers
                // both parts.
                final boolean isChecked = !holder.mMcbStartCheck.isChecked();
                // The row is restyled and its edit gate changed before the server answers, so the
                // screen shows the change at once.
                setStatus(holder, isChecked);
                holder.isCloseAction = isChecked;// 执行这个开关

                /**
                 * 定时开关
                 */
                ApiClient.setTimingStatus(new ApiCallbacks.ResultCallback<TimeSetPOJO>() {
                    @Override
                    public void processResult(int i, int resultCode, TimeSetPOJO pojo) {
                        // Success needs a non-null response with return code "0000" and changes
                        // nothing further. Any other outcome, including a null response, restores
                        // the switch, the label styling and the edit gate to their previous state,
                        // then shows a toast.
                        if(pojo != null && "0000".equals(pojo.getReturnCode())){
                        }else{
                            holder.mMcbStartCheck.setChecked(!isChecked);
                            setStatus(holder, !isChecked);
                            holder.isCloseAction = !isChecked;
                            Toast.makeText(context,"设置失败",0).show();
                        }
                    }
                }, 3, context, clockListVos.getDeviceToken(), 3,
                        isChecked?"1":"0", clockListVos.getCoid(),
                        clockListVos.getCcid(), clockListVos.getSeq(), clockListVos.getDptId());
            }
        });
    }

    /**
     * 设置全部状态
     */
    private void setStatus(CalendarTimingAdapter.Holder holder, boolean status) {
        // Sets the selected state on the name and on the open and close time, date and title
        // labels, but not on the two status lines. It is used only for switch toggles; binding
        // goes through setOpenStatus and setCloseStatus.
        holder.mTvName.setSelected(status);
        holder.mOpenTime.setSelected(status);
        holder.mCloseTime.setSelected(status);
        holder.mOpenDate.setSelected(status);
        holder.mTvOpen.setSelected(status);
        holder.mTvClose.setSelected(status);
        holder.mCloseDate.setSelected(status);
    }
    /**
     * 设置打开状态
     */
    private void setOpenStatus(CalendarTimingAdapter.Holder holder, boolean status) {
        // Covers only the open part's three labels, leaving the name and the close part untouched.
        holder.mOpenTime.setSelected(status);
        holder.mOpenDate.setSelected(status);
        holder.mTvOpen.setSelected(status);
    }


    /**
     * 设置关闭状态
     */
    private void setCloseStatus(CalendarTimingAdapter.Holder holder, boolean status) {
        holder.mCloseTime.setSelected(status);
        holder.mTvClose.setSelected(status);
        holder.mCloseDate.setSelected(status);
    }

    private void addRltLongClickAreaClickListener(final int position, CalendarTimingAdapter.Holder holder) {
        // 暂未设置监听
    }

    /**
     * Caches one row's views plus isCloseAction, the row's edit gate; binding and the switch
     * listener write the gate, and the click listener reads it.
     */
    class Holder {
        /** 定时名称 */
        private TextView mTvName;
        /** 开启时分 */
        private TextView mOpenTime;
        private TextView mOpenDate;
        private TextView mShowRepeat;
        /** 开启定时状态 */
        private TextView mOpenToEnd;
        /**
         * mRltOpen and mRltClose are hidden when the item lacks the matching open or close id.
         */
        private RelativeLayout mRltOpen;
        private RelativeLayout mRltClose;
        private RelativeLayout mRltClickArea;
        private MyCheckBox mMcbStartCheck; // 开关按钮
        private TextView mTvRate;

        /** 关闭定时状态 */
        private TextView mCloseToEnd;
        /** 关闭日期 */
        private TextView mCloseDate;
        private TextView mCloseTime;

        private TextView mTvOpen;
        private TextView mTvClose;
        private boolean isCloseAction;
    }
    private void setClose(CalendarTimingAdapter.Holder holder, ClockListVos clockListVos){

        // The close section is shown only when the item has a close id (ccid); otherwise it is
        // hidden and every other step is skipped.
        if(!TextUtils.isEmpty(clockListVos.getCcid())) {
            holder.mRltClose.setVisibility(View.VISIBLE);
            String closeTime = clockListVos.getCloseTime();
            // A non-empty close time is read as HHmm, e.g. "0830" becomes "08:30", so it must be
            // at least four characters long.
            closeTime = TextUtils.isEmpty(closeTime) ? "" : closeTime.substring(0,2)+":"+closeTime.substring(2,4);
            // A converted value always has length 5, so the blank branch is taken only for an
            // empty close time.
            if(closeTime.length()==5) {
                holder.mCloseTime.setText(closeTime);
            }else{
                holder.mCloseTime.setText("");
            }
            // 设置日期
            String statusCloseDateString = setCloseRpeat(holder, clockListVos);

            // 设置触发状态
            setCloseToEnd(holder, clockListVos, closeTime, statusCloseDateString);
        }else{
            holder.mRltClose.setVisibility(View.GONE);
        }
    }


    private String setCloseRpeat(CalendarTimingAdapter.Holder holder, ClockListVos clockListVos) {
        String closeDateString = clockListVos.getCloseDate();
        if(!TextUtils.isEmpty(closeDateString)){
            // Expects year-month-day separated by "-" and shows the month and day parts with 月 and
            // 日 suffixes; fewer than three parts throw, and the catch clears the label.
            String[] dates=closeDateString.split("-");
            try {
                holder.mCloseDate.setText(dates[1]+"月"+dates[2]+"日");

            }catch (Exception e){
                holder.mCloseDate.setText("");
            }
        }
        // Returns the raw date string, null or empty included, for setCloseToEnd to parse.
        return closeDateString;
    }

    private void setCloseToEnd(CalendarTimingAdapter.Holder holder, ClockListVos clockListVos, String closeTime, String statusCloseDateString) {
        Date endTime = new Date();

        try {
            // A null or empty date or time makes the parse throw, which lands in the catch and
            // blanks the status line.
            String calculateStartDateString = DateUtils.add(df.parse(statusCloseDateString+" "+closeTime+":00"),new Date());
            if ("0".equals(calculateStartDateString)) {// 已过期
                holder.mCloseToEnd.setText("定时已执行");
                setCloseStatus(holder, false);
            } else {
                // For a time that is not past, closeStatus picks the text: 1 shows the raw date
                // string and selects the close labels, and any other value shows the closed text
                // and deselects them.
                if(clockListVos.getCloseStatus()==1) {
                    holder.mCloseToEnd.setText(statusCloseDateString);
                    setCloseStatus(holder, true);
                }else{
                    holder.mCloseToEnd.setText("已关闭定时");
                    setCloseStatus(holder, false);
                }
            }
        } catch (Exception e) {
            // On any failure only the status text is cleared; the close labels keep whatever
            // selection they already had.
            holder.mCloseToEnd.setText("");
        }
    }


    private void setOpen(CalendarTimingAdapter.Holder holder, final ClockListVos clockListVos){
        // Mirrors setClose, gated on the open id (coid).
        if(!TextUtils.isEmpty(clockListVos.getCoid())) {
            holder.mRltOpen.setVisibility(View.VISIBLE);
            String openTime = clockListVos.getOpenTime();
            if(!TextUtils.isEmpty(openTime)) { // 打开设置
                // Same HHmm to HH:mm conversion as setClose; because openTime is non-empty here,
                // the length test below always passes.
                openTime = openTime.substring(0, 2) + ":" + openTime.substring(2, 4);
                if (openTime.length() == 5) {
                    holder.mOpenTime.setText(openTime);
                } else {
                    holder.mOpenTime.setText("");
                }
                // 设置日期
                String statusOpenDateString = setOpenRepeat(holder, clockListVos);

                setOpenToEnd(holder, clockListVos, openTime, statusOpenDateString);// 设置触发状态
            }else{
                // Unlike setClose, an empty open time clears the time, date and status labels and
                // skips the date and status steps.
                holder.mOpenTime.setText("");
                holder.mOpenDate.setText("");
                holder.mOpenToEnd.setText("");
            }
        }else{
            holder.mRltOpen.setVisibility(View.GONE);

        }
    }


    private String setOpenRepeat(CalendarTimingAdapter.Holder holder, ClockListVos clockListVos) {
        String statusOpenDateString = clockListVos.getOpenDate() ;

        if(!TextUtils.isEmpty(statusOpenDateString)){
            String[] dates=statusOpenDateString.split("-");
            try {
                holder.mOpenDate.setText(dates[1]+"月"+dates[2]+"日");

            }catch (Exception e){
                holder.mOpenDate.setText("");
            }
        }
        return statusOpenDateString;
    }

    private void setOpenToEnd(CalendarTimingAdapter.Holder holder, ClockListVos clockListVos, String openTime, String statusOpenDateString) {
        Date endTime = new Date();

        try {
            // Same check as in setCloseToEnd, driven by openStatus and affecting only the open
            // labels.
            String calculateStartDateString = DateUtils.add(df.parse(statusOpenDateString+" "+openTime+":00"),new Date());
            if ("0".equals(calculateStartDateString)) {// 已过期
                holder.mOpenToEnd.setText("定时已执行");
                setOpenStatus(holder, false);
            } else {
                if(clockListVos.getOpenStatus()==1) {
                    holder.mOpenToEnd.setText(statusOpenDateString);
                    setOpenStatus(holder,true);
                }else{
                    holder.mOpenToEnd.setText("已关闭定时");
                    setOpenStatus(holder,false);
                }
            }
        } catch (Exception e) {
            holder.mOpenToEnd.setText("");
        }
    }
}
