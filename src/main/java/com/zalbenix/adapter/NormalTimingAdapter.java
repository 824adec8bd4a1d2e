/*
 * Shows a list of device timers, each with an optional switch-on time and switch-off time on
 * chosen weekdays, and lets the user toggle, edit or delete a timer through ApiClient. getView
 * binds each row through setOpen, setClose and setTimeAndRepeat. setTimeAndRepeat splits the
 * weekday list into the shared weekDays field, works out how many days ahead each side next runs,
 * and passes that to setTime. setTime's two helpers and getNextTime read weekDays again, so
 * setTimeAndRepeat must run before them. Editing starts an activity for request code 7, and a
 * finished delete returns a result carrying requestCode 7.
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
import com.zalbenix.device.AddNomalTimingActivity;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.TimeSetPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.util.Const;
import com.zalbenix.util.DateUtils;
import com.zalbenix.widget.MyCheckBox;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NormalTimingAdapter extends BaseAdapter {

    private Activity context;
    /**
     * All rows share this field, and each getView and each switch move overwrites it, so it only
     * holds the most recent value written; onMoveEnd sends it to the server as "1" or "0".
     */
    private boolean isCloseAction = false;
    /**
     * Sentinel passed as the schedule index for a timer that runs once; once that timer's time has
     * passed, setOpenToEnd and setCloseToEnd show it as executed instead of computing a next run.
     */
    private final int ONESHOT = 100;//执行一次
    private final int NOTTODAY = 101;
    public List<ClockListVos> mList;
    /**
     * Day codes split from openDate of the row bound last; getNextTime and the *ToEnd helpers
     * index into it, so they must run right after setTimeAndRepeat for the same row.
     */
    String[] weekDays;

    public NormalTimingAdapter(Activity context, List<ClockListVos> list) {
        this.mList = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        // The list must be non-null, or size() throws.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up on the next redraw.
     */
    public void setData(List<ClockListVos> list) {

        this.mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Sends one server delete for each of ccid and coid that is non-empty and does not change the
     * local list; the host activity finishes only after every request sent has succeeded. The
     * position must be in range, or get() throws.
     */
    public void removeData(int position) {
        if (mList != null) {
            ClockListVos clockListVos1 = mList.get(position);
            // Counts the requests about to be sent, held in an array so the callbacks can change
            // it. Example: with both ids set it starts at 2; the first success makes it 1 and the
            // second makes it 0, which finishes the activity. A failure sets it to -1, so later
            // successes give -2 and below and never reach 0.
            final int[] pending = {clockListVos1 == null ? 0 : (TextUtils.isEmpty(clockListVos1.getCcid()) ? 0 : 1) + (TextUtils.isEmpty(clockListVos1.getCoid()) ? 0 : 1)};
            if (clockListVos1 != null && !TextUtils.isEmpty(clockListVos1.getCcid())) {
                ApiClient.deleteTiming(new ApiCallbacks.ResultCallback<NetWorkResult>() {
                    @Override
                    public void processResult(int requestCode, int resultCode, NetWorkResult response) {
                        // "0000" is the success code. Once every requested side succeeds, result
                        // requestCode 7 is returned and the host activity is closed.
                        if (response.getReturnCode().equals("0000")) {
                            if (--pending[0] == 0) {
                                Intent intent = new Intent();
                                intent.putExtra("requestCode", 7);
                                context.setResult(context.RESULT_OK, intent);
                                context.finish();
                            }
                        } else {
                            // Stops any later success from finishing the activity.
                            pending[0] = -1;
                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 3, context, clockListVos1.getDeviceToken(), clockListVos1.getCcid());
            }

            // Same request for the switch-on id; because both callbacks share the counter, the
            // finish waits for both replies.
            if (clockListVos1 != null && !TextUtils.isEmpty(clockListVos1.getCoid())) {
                ApiClient.deleteTiming(new ApiCallbacks.ResultCallback<NetWorkResult>() {
                    @Override
                    public void processResult(int requestCode, int resultCode, NetWorkResult response) {
                        if (response.getReturnCode().equals("0000")) {
                            if (--pending[0] == 0) {
                                Intent intent = new Intent();
                                intent.putExtra("requestCode", 7);
                                context.setResult(context.RESULT_OK, intent);
                                context.finish();
                            }
                        } else {
                            pending[0] = -1;
                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 3, context, clockListVos1.getDeviceToken(), clockListVos1.getCoid());
            }
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below must be reset on each bind; the holder is read
        // back from the row's tag.
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mynormal_remind, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.timing_title);
            holder.mOpenTime = (TextView) convertView.findViewById(R.id.open_time);
            holder.mOpenToEnd = (TextView) convertView.findViewById(R.id.open_to_end_time);
            holder.mMcbStartCheck = (MyCheckBox) convertView.findViewById(R.id.mcb_select_check);
            holder.mCloseTime = (TextView) convertView.findViewById(R.id.close_time);
            holder.mCloseToEnd = (TextView) convertView.findViewById(R.id.close_to_end_time);
            holder.mTvRate = (TextView) convertView.findViewById(R.id.set_days);
            holder.mRltClickArea = (RelativeLayout) convertView.findViewById(R.id.rline_click_area);
            holder.mTvOpen = (TextView) convertView.findViewById(R.id.open_tv_name);
            holder.mShowRepeat = (TextView) convertView.findViewById(R.id.set_time_name);
            holder.mTvClose = (TextView) convertView.findViewById(R.id.close_tv_name);
            holder.mRltClose = (RelativeLayout) convertView.findViewById(R.id.close_line);
            holder.mRltOpen = (RelativeLayout) convertView.findViewById(R.id.open_line);
            holder.mRelSettime = (RelativeLayout) convertView.findViewById(R.id.set_time);
            holder.mRltRepeat = (RelativeLayout) convertView.findViewById(R.id.repeat_set);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Titles are numbered by list position, so they shift when items are removed or reordered.
        holder.mTvName.setText("定时" + (position + 1));
        final ClockListVos clockListVos = mList.get(position);
        setOpen(holder, clockListVos);
        setClose(holder, clockListVos);
        setTimeAndRepeat(holder, clockListVos);
        holder.mMcbStartCheck.setChecked(clockListVos.getOutStatus() == 1);
        // Runs after setOpen, setClose and setTimeAndRepeat, so the whole-timer state overrides
        // the highlights they set on the time and label views.
        setStatusOpen(holder, clockListVos.getOutStatus() == 1);
        if (clockListVos.getOutStatus() == 1) {
            isCloseAction = true;
        } else {
            isCloseAction = false;
        }
        // Editing is allowed only while the switch is on. The item goes to the editor both as JSON
        // and as an extra (so ClockListVos must be Serializable or Parcelable for this overload),
        // and the result returns under request code 7.
        holder.mRltClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.mMcbStartCheck.isChecked()) {
                    Intent intent = new Intent(context, AddNomalTimingActivity.class);
                    intent.putExtra("timeValue", Const.GSON.toJson(mList.get(position)));
                    intent.putExtra("clockListVos", mList.get(position));
                    intent.putExtra("deviceToken", mList.get(position).getDeviceToken());
                    context.startActivityForResult(intent, 7);
                } else {
                    Toast.makeText(context, "请打开定时开关", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.mMcbStartCheck.setCheckBoxListener(new MyCheckBox.CheckBoxListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMove() {

            }

            @Override
            public void onMoveEnd() {
                // The requested state is the negation of the switch's checked state when the move
                // ends, and it is shown at once before the reply. newState keeps this value for
                // the callback, because the shared field may be overwritten before the reply
                // arrives.
                isCloseAction = !holder.mMcbStartCheck.isChecked();
                final boolean newState = isCloseAction;
                setStatusOpen(holder, isCloseAction);
                ApiClient.setTimingStatus(new ApiCallbacks.ResultCallback<TimeSetPOJO>() {
                    @Override
                    public void processResult(int requestCode, int resultCode, TimeSetPOJO response) {
                        if (response != null && response.getReturnCode().equals("0000")) {
                            // Only a success updates the model, so the next rebind shows the
                            // confirmed state.
                            clockListVos.setOutStatus(newState ? 1 : 0);
                        } else {
                            // After a failure or a null reply, both the highlight and the switch
                            // go back to the opposite of the requested state.
                            setStatusOpen(holder, !newState);
                            holder.mMcbStartCheck.setChecked(!newState);
                            Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 3, context, clockListVos.getDeviceToken(), 1, isCloseAction ? "1" : "0", clockListVos.getCoid(), clockListVos.getCcid(), clockListVos.getSeq(), clockListVos.getDptId());
            }
        });

        return convertView;
    }

    /**
     * Shows the switch-off part only when ccid is non-empty. closeTime is read as hours then
     * minutes in its first four characters and must have at least four, or substring throws; for
     * example "0730" becomes "07:30". A closeStatus of 1 highlights the time.
     */
    private void setClose(Holder holder, ClockListVos clockListVos) {
        if (!TextUtils.isEmpty(clockListVos.getCcid())) {
            holder.mRltClose.setVisibility(View.VISIBLE);
            String closetime = clockListVos.getCloseTime();


            String closeTime = closetime.substring(0, 2) + ":" + closetime.substring(2, 4);
            if (clockListVos.getCloseStatus() == 1) {
                setCloseStatus(holder, true);
            } else {
                setCloseStatus(holder, false);
            }
            if (closeTime.length() == 5) {
                holder.mCloseTime.setText(closeTime);
            } else {
                holder.mCloseTime.setText("");
            }
        } else {
            holder.mRltClose.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of setClose for the switch-on part, keyed on coid, openTime and openStatus.
     */
    private void setOpen(Holder holder, ClockListVos clockListVos) {
        if (!TextUtils.isEmpty(clockListVos.getCoid())) {
            holder.mRltOpen.setVisibility(View.VISIBLE);
            String opentime = clockListVos.getOpenTime();
            String openTime = opentime.substring(0, 2) + ":" + opentime.substring(2, 4);
            if (clockListVos.getOpenStatus() == 1) {
                setOpenStatus(holder, true);
            } else {
                setOpenStatus(holder, false);
            }
            if (openTime.length() == 5) {
                holder.mOpenTime.setText(openTime);
            } else {
                holder.mOpenTime.setText("");
            }
        } else {
            holder.mRltOpen.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the repeat label from Const.weekMap and finds, for each side, how many days ahead its
     * next run falls; -1 means no listed day is later this week and today did not qualify. Any
     * exception, such as a non-numeric day code or a time shorter than four characters, ends in
     * the catch, which labels the row as one-shot. Returns openDate unchanged.
     */
    private String  setTimeAndRepeat(Holder holder, ClockListVos clockListVos) {
        String openDate = clockListVos.getOpenDate();
        StringBuilder builder = new StringBuilder();
        Date currentTime = new Date();
        try {
            if (!TextUtils.isEmpty(openDate) || !openDate.contains("-")) {
                weekDays = openDate.split(",");
                if (weekDays != null && weekDays.length > 0) {
                    // Compared directly with the day codes, so the codes must use the same
                    // numbering as DateUtils.getIntWeekOfDate.
                    int currentDay = DateUtils.getIntWeekOfDate(currentTime);
                    // Each side keeps the first qualifying day in list order; later days leave the
                    // value alone.
                    int openInit = -1, closeInit = -1;
                    // Starts at the NOTTODAY value. When today is a listed day, it becomes the
                    // index of the next listed day and wraps to 0 past the end. Example: with days
                    // "1,3,5" and today 3, the match at i=1 makes it 2, pointing at day 5.
                    int oprnOneshot = 101;
                    for (int i = 0; i < weekDays.length; i++) {
                        builder.append(Const.weekMap.get(weekDays[i]) + ",");
                        int week = Integer.valueOf(weekDays[i]);

                        //开始计算
                        //首先计算开启
                        if (!TextUtils.isEmpty(clockListVos.getCoid())) {
                            // Example: days "1,3,5", today 3, and DateUtils.add returning "0" for
                            // today's open time. Day 3 leaves openInit at -1, then day 5 sets it
                            // to 5-3 = 2.
                            if (currentDay < week && openInit == -1) {//不是今天开始的
                                openInit = week - currentDay;
                            } else if (currentDay == week && openInit == -1) {
                                Calendar calendarNow = Calendar.getInstance();

                                calendarNow.set(Calendar.HOUR_OF_DAY, Integer.valueOf(clockListVos.getOpenTime().substring(0, 2)));
                                calendarNow.set(Calendar.MINUTE, Integer.valueOf(clockListVos.getOpenTime().substring(2, 4)));
                                Date date = calendarNow.getTime();
                                String diffTime = DateUtils.add(date, currentTime);
                                // Any result other than "0" keeps today as the run day.
                                if (!"0".equals(diffTime)) {
                                    openInit = 0;//就是今天的时间
                                }

                                oprnOneshot = i + 1;//下一个计划
                                if (oprnOneshot >= weekDays.length) {
                                    oprnOneshot = 0;//下一个计划
                                }
                            }
                        }

                        // Same search for the switch-off time. It does not change oprnOneshot, so
                        // both sides use the index found for the open side.
                        if (!TextUtils.isEmpty(clockListVos.getCcid())) {
                            if (currentDay < week && closeInit == -1) {//不是今天开始的
                                closeInit = week - currentDay;
                            } else if (currentDay == week && closeInit == -1) {
                                Calendar calendarNow = Calendar.getInstance();
                                calendarNow.set(Calendar.HOUR_OF_DAY, Integer.valueOf(clockListVos.getCloseTime().substring(0, 2)));
                                calendarNow.set(Calendar.MINUTE, Integer.valueOf(clockListVos.getCloseTime().substring(2, 4)));
                                Date date = calendarNow.getTime();
                                String diffTime = DateUtils.add(date, currentTime);
                                if (!"0".equals(diffTime)) {
                                    closeInit = 0;//就是今天的时间
                                }
                            }
                        }
                    }


                    setTime(holder, clockListVos, openInit, closeInit, oprnOneshot, currentTime);

                    // Each label is followed by a comma, which is removed here. The every-day,
                    // workday and weekend labels match only when the days appear in exactly this
                    // order, so "周二,周一" stays as listed.
                    String result = builder.toString();
                    if (result != null && result.endsWith(",")) {
                        result = result.substring(0, result.length() - 1);
                        if (result.equals("周一,周二,周三,周四,周五,周六,周日")) {
                            result = "每天";
                        } else if (result.equals("周一,周二,周三,周四,周五")) {
                            result = "工作日";
                        } else if (result.equals("周六,周日")) {
                            result = "周末";
                        }
                        holder.mTvRate.setText(result);
                    } else {
                        holder.mTvRate.setText("单次");
                    }
                }
            } else {
                holder.mTvRate.setText("单次");
            }


        } catch (Exception e) {
            // Falls back to one-shot: both sides count from today (0 days ahead) with ONESHOT, so
            // a time that has already passed shows as executed.
            holder.mTvRate.setText("单次");
            if (!TextUtils.isEmpty(openDate)) {
                setTime(holder, clockListVos, 0, 0, ONESHOT, currentTime);
            }
            e.printStackTrace();
        }
        return openDate;
    }


    /**
     * OneShot is either ONESHOT or an index into weekDays that getNextTime uses to find the
     * following run.
     */
    private void setTime(Holder holder, ClockListVos clockListVos, int openInit, int closeInit, int OneShot, Date currentTime) {

        setOpenToEnd(holder, clockListVos, openInit, OneShot, currentTime);

        setCloseToEnd(holder, clockListVos, closeInit, OneShot, currentTime);
    }

    /**
     * Builds the date of the i-th listed day at the open or close time and returns DateUtils.add's
     * string for it against now. The offset is always 1 to 7 days: with today 3, day 1 gives 1+7-3
     * = 5, day 5 gives 2, and day 3 gives 7.
     */
    private String getNextTime(ClockListVos clockListVos, int i, Date currentTime, boolean open) {
        int currentDay = DateUtils.getIntWeekOfDate(currentTime);
        int week = Integer.valueOf(weekDays[i]);
        int day;
        if (currentDay < week) {
            day = week - currentDay;
        } else {
            day = week + 7 - currentDay;
        }
        Date date = DateUtils.add(day);
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(date);
        if (open) {
            calendarNow.set(Calendar.HOUR_OF_DAY, Integer.valueOf(clockListVos.getOpenTime().substring(0, 2)));
            calendarNow.set(Calendar.MINUTE, Integer.valueOf(clockListVos.getOpenTime().substring(2, 4)));
        } else {
            calendarNow.set(Calendar.HOUR_OF_DAY, Integer.valueOf(clockListVos.getCloseTime().substring(0, 2)));
            calendarNow.set(Calendar.MINUTE, Integer.valueOf(clockListVos.getCloseTime().substring(2, 4)));
        }
        Date diffDate = calendarNow.getTime();
        return DateUtils.add(diffDate, currentTime);

    }

    /**
     * With closeInit -1, the first listed day of next week is used: days "1,3" and today 5 give
     * 1-5+7 = 3 days ahead. If DateUtils.add returns "0", closeStatus is not checked, and the text
     * becomes executed for ONESHOT or else the next run from getNextTime.
     */
    private void setCloseToEnd(Holder holder, ClockListVos clockListVos, int closeInit, int i, Date currentTime) {
        Date diffDate;

        if(closeInit==-1) {
            diffDate = DateUtils.add(Integer.valueOf(weekDays[0]) - DateUtils.getIntWeekOfDate(currentTime) + 7);
        }else {
            diffDate = DateUtils.add(closeInit);
        }

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(diffDate);
        // Nothing is shown unless ccid is set, yet the date above is still computed, and when
        // closeInit is -1 that needs weekDays[0].
        if (!TextUtils.isEmpty(clockListVos.getCcid())) {
            calendarNow.set(Calendar.HOUR_OF_DAY, Integer.valueOf(clockListVos.getCloseTime().substring(0, 2)));
            calendarNow.set(Calendar.MINUTE, Integer.valueOf(clockListVos.getCloseTime().substring(2, 4)));
            Date date = calendarNow.getTime();
            String diffTime = DateUtils.add(date, currentTime);
            if (!"0".equals(diffTime)) {
                // For any result other than "0", a closeStatus other than 1 shows the timer as
                // switched off. With status 1, an empty result leads to executed or the next run,
                // and any other string is shown as the time left.
                if (clockListVos.getCloseStatus() == 1) { //开启状态
                    if (TextUtils.isEmpty(diffTime)) {//今日距结束没时间了
                        if (i == ONESHOT) {
                            holder.mCloseToEnd.setText("已执行");
                            setCloseStatus(holder, false);
                        } else {
                            holder.mCloseToEnd.setText(getNextTime(clockListVos, i, currentTime, false) + "后执行");
                        }
                    } else {
                        holder.mCloseToEnd.setText(diffTime + "后执行");
                        setCloseStatus(holder, true);
                    }
                } else {
                    holder.mCloseToEnd.setText("已关闭定时");
                    setCloseStatus(holder, false);
                }
            } else {
                if (i == ONESHOT) {
                    holder.mCloseToEnd.setText("已执行");
                    setCloseStatus(holder, false);

                } else {
                    holder.mCloseToEnd.setText(getNextTime(clockListVos, i, currentTime, false) + "后执行");
                }
            }
        }
    }

    /**
     * Mirror of setCloseToEnd for the switch-on side, using openInit, coid, openTime and
     * openStatus.
     */
    private void setOpenToEnd(Holder holder, ClockListVos clockListVos, int openInit, int i, Date currentTime) {
        Date diffDate;
        if( openInit==-1 ) {
            diffDate =
                    DateUtils.add(Integer.valueOf(weekDays[0]) - DateUtils.getIntWeekOfDate(currentTime) + 7);
        }else {
            diffDate = DateUtils.add(openInit);
        }
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(diffDate);
        if (!TextUtils.isEmpty(clockListVos.getCoid())) {
            calendarNow.set(Calendar.HOUR_OF_DAY, Integer.valueOf(clockListVos.getOpenTime().substring(0, 2)));
            calendarNow.set(Calendar.MINUTE, Integer.valueOf(clockListVos.getOpenTime().substring(2, 4)));
            Date date = calendarNow.getTime();
            String diffTime = DateUtils.add(date, currentTime);
            if (!"0".equals(diffTime)) {
                if (clockListVos.getOpenStatus() == 1) {//开启状态
                    if (TextUtils.isEmpty(diffTime)) {
                        if (i == ONESHOT) {//执行一次
                            holder.mOpenToEnd.setText("已执行");
                            setOpenStatus(holder, false);
                        } else {//下次为下个时间执行
                            holder.mOpenToEnd.setText(getNextTime(clockListVos, i, currentTime, true) + "后执行");
                        }
                    } else {
                        holder.mOpenToEnd.setText(diffTime + "后执行");
                        setOpenStatus(holder, true);
                    }
                } else {
                    holder.mOpenToEnd.setText("已关闭定时");
                    setOpenStatus(holder, false);
                }
            } else {
                if (i == ONESHOT) {
                    holder.mOpenToEnd.setText("已执行");
                    setOpenStatus(holder, false);
                } else {
                    holder.mOpenToEnd.setText(getNextTime(clockListVos, i, currentTime, true) + "后执行");
                }

            }
        }
    }

    /**
     * Changes only the switch-off time and its label, through their selected state.
     */
    private void setCloseStatus(Holder holder, boolean status) {
        holder.mCloseTime.setSelected(status);
        holder.mTvClose.setSelected(status);
    }

    private void setOpenStatus(Holder holder, boolean status) {
        holder.mOpenTime.setSelected(status);
        holder.mTvOpen.setSelected(status);
    }

    /**
     * Sets the selected state of every text in the row except the two countdown texts, marking the
     * whole timer on or off.
     */
    private void setStatusOpen(Holder holder, boolean b) {
        holder.mTvName.setSelected(b);
        holder.mOpenTime.setSelected(b);
        holder.mCloseTime.setSelected(b);
        holder.mTvRate.setSelected(b);
        holder.mTvOpen.setSelected(b);
        holder.mTvClose.setSelected(b);
        holder.mShowRepeat.setSelected(b);
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    class Holder {
        TextView mTvName;
        TextView mOpenTime;
        TextView mOpenToEnd;
        MyCheckBox mMcbStartCheck;
        TextView mCloseTime;
        TextView mCloseToEnd;
        TextView mTvRate;
        RelativeLayout mRltClickArea;
        RelativeLayout mRltOpen, mRltClose;//开启，关闭
        TextView mTvOpen, mShowRepeat, mTvClose;//开启，关闭文字状态
        RelativeLayout mRelSettime, mRltRepeat;
    }

}
