/*
 * Combines five cyclic wheels (year, month, day, hour, minute) inflated from one layout into a
 * date-time picker, and reports the chosen value as a string to an OnScrolledListener. Every wheel
 * sends scroll start and finish to this view. When a scroll finishes, a year or month change first
 * rebuilds the day wheel to that month's length, and then getTime's string is sent.
 * changeLong2View moves the wheels to a given millisecond time in gated stages through setState;
 * mCanBefor and mCanOver decide whether a wheel may move back or forward to reach it.
 * setSelectTime2Day and initTypeData switch the wheels into day-selection or reminder-type modes.
 */
package com.zalbenix.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalbenix.R;
import com.zalbenix.util.Const;
import com.zalbenix.widget.wheel.nolinewheel.MyWheelTimeView;
import com.zalbenix.widget.wheel.nolinewheel.OnMyWheelTimeScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateTimePickerView extends LinearLayout implements OnMyWheelTimeScrollListener {

    private MyWheelTimeView mWvhour, mWvMinute, mWvDay;//时分
    private long mStartTime;//开始时间
    private SimpleDateFormat mSimpleDateFormat;
    private Calendar mCalendar;
    /**
     * Read only through indexOf: the index of a matching entry here picks the entry at the same
     * position in mLongs, so the two lists must stay the same length and order.
     */
    private ArrayList<String> mDate;
    private List<Long> mLongs;
    private OnScrolledListener mListener;
    /**
     * When both flags are true, the staged scrolls in changeLong2View always move the wheels to
     * the target; clearing one only lets a wheel move toward the target from below (mCanBefor
     * false) or from above (mCanOver false).
     */
    private boolean mCanBefor = true,
            mCanOver = true;
    private SimpleDateFormat mFormat;
    private boolean mIsSelecteDay = false;
    private View mContentView;
    private int yearX, monthX, dayX, poor;
    private int dayNum;
    /**
     * Used as the fallback index into mLongs and the hour wheel when a formatted date is not found
     * in mDate, and as the year offset behind poor.
     */
    private int mGap = 730;
    /**
     * Stage gates set by setState, so that each wheel in changeLong2View scrolls only during its
     * own step.
     */
    private boolean mCanFirstScroll = false, mCanSecondScrool = false, mCanThirdScrool = false;
    /**
     * Offset between a wheel index and the value it shows; set to 1 in day mode, where index 2
     * shows month 3.
     */
    private int diff;
    private MyWheelTimeView mWvYear, mWvMonth;
    private boolean mResetDay = true;
    ArrayList<String> hours = new ArrayList<>();
    ArrayList<String> minutes = new ArrayList<>();
    private boolean isTime = true;

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.view_datetime_picker, this);
        mWvhour = (MyWheelTimeView) mContentView.findViewById(R.id.wv_hour);
        mWvMinute = (MyWheelTimeView) mContentView.findViewById(R.id.wv_minute);
        mWvDay = (MyWheelTimeView) mContentView.findViewById(R.id.wv_day);
        mWvYear = (MyWheelTimeView) mContentView.findViewById(R.id.wv_year);
        mWvMonth = (MyWheelTimeView) mContentView.findViewById(R.id.wv_month);

        initWheelView();
        mWvhour.addScrollingListener(this);
        mWvMinute.addScrollingListener(this);
        mWvDay.addScrollingListener(this);
        mWvYear.addScrollingListener(this);
        mWvMonth.addScrollingListener(this);
    }

    private void initWheelView() {
        mCalendar = Calendar.getInstance();
        mDate = new ArrayList<>();
        mLongs = new ArrayList<>();

        mFormat = new SimpleDateFormat("HH", Locale.getDefault());
        mSimpleDateFormat = new SimpleDateFormat("mm", Locale.getDefault());
        // One loop fills both lists: "00" to "23" for hours and "00" to "59" for minutes. getTime
        // reads them to zero-pad its hour and minute fields.
        for (int i = 0; i < 60; i++) {
            String mm = i + "";
            if (i < 10) {
                mm = "0" + mm;
            }
            if (i < 24) {
                hours.add(mm);
            }
            minutes.add(mm);
        }

        Date date = new Date();
        int day = getWheelDay(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
        mWvhour.setAdapter(new NumericWheelAdapter(0, hours.size() - 1, "%02d"));
        mWvMinute.setAdapter(new NumericWheelAdapter(0, minutes.size() - 1, "%02d"));
        mWvDay.setAdapter(new NumericWheelAdapter(1, day, "%02d"));
        // The year wheel runs from 1 to the current year, so wheel index i stands for year i + 1;
        // getTime and resetDayNum add the 1 back.
        mWvYear.setAdapter(new NumericWheelAdapter(1, Integer.valueOf(new SimpleDateFormat("yyyy").format(date.getTime())), "%04d"));
        mWvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));

        mWvhour.setCyclic(true);
        mWvMinute.setCyclic(true);
        mWvDay.setCyclic(true);
        mWvYear.setCyclic(true);
        mWvMonth.setCyclic(true);

        mWvhour.setCurrentItem(Integer.valueOf(new SimpleDateFormat("HH").format(date.getTime())));
        mWvMinute.setCurrentItem(Integer.valueOf(new SimpleDateFormat("mm").format(date.getTime())));
        // Day, year and month wheels start at 1, so today's value minus 1 is the index, while hour
        // and minute wheels start at 0 and take the value as it is.
        mWvDay.setCurrentItem(Integer.valueOf(new SimpleDateFormat("dd").format(date.getTime())) - 1);
        mWvYear.setCurrentItem(Integer.valueOf(new SimpleDateFormat("yyyy").format(date.getTime())) - 1);
        mWvMonth.setCurrentItem(Integer.valueOf(new SimpleDateFormat("MM").format(date.getTime())) - 1);

        mWvhour.setLabel("时");
        mWvMinute.setLabel("分");
        mWvDay.setLabel("日");
        mWvYear.setLabel("年");
        mWvMonth.setLabel("月");
    }

    /*日选项*/
    public void setSelectTime2Day() {
        mIsSelecteDay = true;
        // The -1 width and height are MATCH_PARENT, with weight 1 for the hour wheel.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1, 1);
        mWvhour.setLayoutParams(params);
        // changeLong2View slices this pattern at fixed offsets (0-4, 5-7, 8-10), so the pattern
        // and those substrings must change together.
        mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        yearX = calendar.get(Calendar.YEAR);
        monthX = calendar.get(Calendar.MONTH) + 1;
        dayX = calendar.get(Calendar.DATE);
        // poor is the year mGap years before the current one; with 2024, poor is 1294.
        poor = yearX - mGap;

        // Resizes the day wheel to the current month, for example 29 entries in February 2024.
        mWvDay.setAdapter(new NumericWheelAdapter(1, getWheelDay(yearX, monthX), "%02d"));

        mWvhour.setLabel("时");
        mWvMinute.setLabel("分");
        mWvDay.setLabel("日");
        mWvYear.setLabel("年");
        mWvMonth.setLabel("月");
    }

    private int getWheelDay(int year, int month) {
        int day = 31;
        if (month == 2) {
            // | binds tighter than &&, so this reads year%4==0 && (year%100!=0 | year%400==0):
            // 2024 and 2000 give 29, 1900 and 2023 give 28.
            day = year % 4 == 0 && year % 100 != 0 | year % 400 == 0 ? 29 : 28;
        }
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            day = 30;
        }
        return day;
    }

    public String getTime() {
        String date = "";
        // Month and day are not zero-padded, but hour and minute are, through the lists: year
        // index 2023, month index 2, day index 4, 9 h 7 min gives "2024-3-5-09-07".
        date = mWvYear.getCurrentItem() + 1 + "-" + (mWvMonth.getCurrentItem() + 1) + "-"
                + (mWvDay.getCurrentItem() + 1) + "-" + hours.get(mWvhour.getCurrentItem()) + "-"
                + minutes.get(mWvMinute.getCurrentItem());
        return date;
    }

    public void changeLong2View(long time) {

        String yearstr = "", monStr = "", dayStr = "";

        // Stage 0 lets only the first step (year and month, or the hour wheel) scroll; the later
        // setState calls open each following wheel in turn and close the earlier ones.
        setState(0);
        if (mIsSelecteDay) {
            diff = 1;
            String format = mFormat.format(new Date(time));
            yearstr = format.substring(0, 4);
            monStr = format.substring(5, 7);
            // In day mode, "2024-03-05" splits into "2024", "03" and "05". min and hour below then
            // hold month 3 and day 5.
            dayStr = format.substring(8, 10);
            if (mCanFirstScroll) {
                mWvYear.setCurrentItem(Integer.valueOf(yearstr) - 1, true);
                mWvMonth.setCurrentItem(Integer.valueOf(monStr) - 1, true);
            }
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd     EE HH:mm", Locale.getDefault());
            String format = dateFormat.format(new Date(time));
            yearstr = format.substring(5, 17);
            monStr = format.substring(18, 20);
            dayStr = format.substring(21, 23);
            int indexOf = mDate.indexOf(yearstr);
            if (mCanFirstScroll) {
                if (indexOf == -1) {
                    mWvhour.setCurrentItem(mGap, true);

                } else {
                    mWvhour.setCurrentItem(indexOf, true);
                }
            }
        }
        int min = Integer.valueOf(monStr);
        int hour = Integer.valueOf(dayStr);
        setState(1);
        if (mCanSecondScrool && SecondWheelNeedScroll(min)) {
            mWvMinute.setCurrentItem(min - diff, true);
        } else {
            monStr = String.format("%02d", Integer.valueOf((mWvMinute.getCurrentItem() + diff) + ""));
        }

        setState(2);

        if (mIsSelecteDay) {
            // The day wheel is rebuilt for the year and month now shown, so a day past the month's
            // end falls back to the 1st before the third step.
            dayNum = getWheelDay(mWvYear.getCurrentItem() + 1, mWvMonth.getCurrentItem() + 1);
            mWvDay.setAdapter(new NumericWheelAdapter(1, dayNum, "%02d"));

            if (dayNum < mWvDay.getCurrentItem() + 1) {
                mWvDay.setCurrentItem(0);
                dayX = 1;
            }

        }

        if (mCanThirdScrool && ThirdWheelNeedScroll(min, hour)) {
            mWvDay.setCurrentItem(hour - diff, true);
        } else {
            dayStr = String.format("%02d", Integer.valueOf((mWvDay.getCurrentItem() + diff) + ""));
        }

        setState(3);
        if (mIsSelecteDay) {
            // The listener must already be set, since it is called here and in onScrollingFinished
            // without a null check.
            mListener.OnScrolled(yearstr + "-" + monStr + "-" + dayStr);
        } else {
            int indexOf = mDate.indexOf(yearstr);
            if (indexOf == -1) {
                indexOf = mGap;
            }
            Long aLong = mLongs.get(indexOf);
            mListener.OnScrolled(mSimpleDateFormat.format(aLong) + " " + monStr + ":" + dayStr);
        }
    }

    private void setState(int scrollNum) {
        switch (scrollNum) {
            case 0:
                mCanFirstScroll = true;
                mCanSecondScrool = false;
                mCanThirdScrool = false;
                break;
            case 1:
                mCanFirstScroll = false;
                mCanSecondScrool = true;
                mCanThirdScrool = false;
                break;
            case 2:
                mCanFirstScroll = false;
                mCanSecondScrool = false;
                mCanThirdScrool = true;
                break;
            case 3:
                mCanFirstScroll = false;
                mCanSecondScrool = false;
                mCanThirdScrool = false;
                break;

        }
    }

    private boolean ThirdWheelNeedScroll(int min, int hour) {
        // Day counterpart of SecondWheelNeedScroll, which applies only when the month wheel is at
        // the target or is being moved to it. For example, with mCanBefor false, target day 5
        // (index 4) and the wheel at index 2, it returns true and the wheel scrolls forward.
        return (SecondWheelNeedScroll(min) || mWvMinute.getCurrentItem() == min - diff) && (!mCanBefor && mWvDay.getCurrentItem() < hour - diff || !mCanOver && mWvDay.getCurrentItem() > hour - diff) || (mCanBefor && mCanOver);
    }

    private boolean SecondWheelNeedScroll(int min) {
        // True when both limits are off, or when the wheel lies on the side of the target that it
        // may move from. For example, with mCanBefor false and target month 3 (index 2), index 1
        // returns true and index 4 returns false, so that wheel keeps its month.
        return !mCanBefor && mWvMinute.getCurrentItem() < min - diff || !mCanOver && mWvMinute.getCurrentItem() > min - diff || (mCanBefor && mCanOver);
    }

    public String timeDiff(long startTime, long endTime) {
        // This local diff shadows the field. For example, 1,800,000 ms gives hours 0 and "30分钟",
        // 90,000,000 ms gives hours 25 and "1天1小时", and a negative span gives "".
        long diff = (endTime - startTime);
        long hours = diff / (1000 * 60 * 60);
        String str = "";
        if (diff >= 0) {
            if (hours < 1) {
                str = (diff / (1000 * 60)) + "分钟";
            } else if (hours < 24) {
                str = hours + "小时";
            } else {
                int day = (int) (hours / 24);
                int hour = (int) (hours - day * 24);
                str = day + "天" + hour + "小时";
            }
        }
        return str;
    }

    /**
     * Called after a year or month scroll: with the 31st selected (index 30), moving to February
     * 2023 shrinks the wheel to 28, so the selection drops to the 1st.
     */
    private void resetDayNum() {
        dayNum = getWheelDay(mWvYear.getCurrentItem() + 1, mWvMonth.getCurrentItem() + 1);
        mWvDay.setAdapter(new NumericWheelAdapter(1, dayNum, "%02d"));
        if (dayNum < mWvDay.getCurrentItem() + 1) {
            mWvDay.setCurrentItem(0);
            dayX = 1;
        }
    }

    @Override
    public void onScrollingStarted(MyWheelTimeView wheel) {
        // Reopens only the first stage gate whenever any wheel starts moving by hand.
        setState(0);
    }

    @Override
    public void onScrollingFinished(MyWheelTimeView wheel) {
        // isTime is true until initTypeData runs, so day resizing is skipped only in type mode,
        // and even then only when day mode is off.
        if (mIsSelecteDay || isTime) {
            switch (wheel.getId()) {
                case R.id.wv_year:
                case R.id.wv_month:
                    resetDayNum();
                    break;
            }
        }
        mListener.OnScrolled(getTime());
    }

    public void setOnTimeViewScrolledListener(OnScrolledListener listener) {
        this.mListener = listener;
    }

    public void setCanOverStartTime(boolean canBeforeNow) {
        mCanBefor = canBeforeNow;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public void setNoLimit() {
        mCanBefor = true;
        mCanOver = true;
        mResetDay = false;
    }

    public void setCanBeforeNow(boolean can) {
        // mStartTime here takes the time held by mCalendar from initialization, not the time at
        // the moment of this call.
        mStartTime = mCalendar.getTimeInMillis();
        mCanBefor = can;
        mCanOver = true;
    }

    public void setCanOverNow(boolean can) {
        mStartTime = mCalendar.getTimeInMillis();
        mCanOver = can;
        mCanBefor = true;
    }

    /**
     * Each flag shows or hides the wheel of the same name; the year and month wheels are not
     * affected.
     */
    public void setWheelVisible(boolean day, boolean min, boolean hour) {
        if (!day) {
            mWvDay.setVisibility(GONE);
        } else {
            mWvDay.setVisibility(VISIBLE);
        }
        if (!min) {
            mWvMinute.setVisibility(GONE);
        } else {
            mWvMinute.setVisibility(VISIBLE);
        }
        if (!hour) {
            mWvhour.setVisibility(GONE);
        } else {
            mWvhour.setVisibility(VISIBLE);
        }

    }

    public interface OnScrolledListener {
        void OnScrolled(String time);
    }

    public void initTypeData() {
        isTime = false;
        // After this, the hour wheel indexes Const.ALARM_TYPE, getRemindTypeNum returns that
        // index, and getTime reads its hour field from the same list.
        hours = Const.ALARM_TYPE;
        mWvhour.setAdapter(new NumericWheelAdapter(0, hours.size() - 1, "%02d"));
        mWvMinute.setAdapter(new NumericWheelAdapter(0, minutes.size() - 1, "%02d"));
        mWvDay.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mWvYear.setAdapter(new NumericWheelAdapter(0, 2017, "%02d"));
        mWvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));

        mWvhour.setCyclic(true);
        mWvMinute.setCyclic(true);
        mWvDay.setCyclic(true);
        mWvYear.setCyclic(true);
        mWvMonth.setCyclic(true);

        // Every wheel is reset to its first entry, whatever time was shown before.
        mWvhour.setCurrentItem(0);
        mWvMinute.setCurrentItem(0);
        mWvDay.setCurrentItem(0);
        mWvYear.setCurrentItem(0);
        mWvMonth.setCurrentItem(0);

        mWvhour.setLabel("时");
        mWvMinute.setLabel("分");
        mWvDay.setLabel("日");
        mWvYear.setLabel("年");
        mWvMonth.setLabel("月");
    }

    public int getRemindTypeNum() {
        int index = mWvhour.getCurrentItem();
        return index;
    }
}
