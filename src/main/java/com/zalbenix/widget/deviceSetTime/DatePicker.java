/*
 * Builds side-by-side year, month and day wheels, all set to today's date. The year wheel spans
 * ten years either side of the current year and does not wrap. Month and day keep NumberPicker's
 * wrapping default. When the year or month wheel comes to rest, onScrollingFinished resizes the
 * day wheel to the length of the chosen month.
 */
package com.zalbenix.widget.deviceSetTime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalbenix.widget.wheel.nolinewheel.MyWheelTimeView;
import com.zalbenix.widget.wheel.nolinewheel.OnMyWheelTimeScrollListener;

import java.util.Calendar;

/**
 * Year, month and day wheels, starting on today; the day wheel follows the length of the month.
 */
public class DatePicker extends LinearLayout implements OnMyWheelTimeScrollListener {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        yearPicker = new NumberPicker(context);
        yearPicker.setCyclic(false);
        // Each setter clamps the current value into the new range, so setValue is what finally
        // places the wheel on the current year.
        yearPicker.setMaxValue(year + 10);
        yearPicker.setMinValue(year - 10);
        yearPicker.setValue(year);
        yearPicker.setLabel("年");
        monthPicker = new NumberPicker(context);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.setValue(today.get(Calendar.MONTH) + 1);
        monthPicker.setLabel("月");
        dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(today.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));
        dayPicker.setLabel("日");
        // The day wheel is not listened to, because its own scrolling never changes the month
        // length.
        yearPicker.addScrollingListener(this);
        monthPicker.addScrollingListener(this);
        addView(yearPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(monthPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(dayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /** The month as Calendar counts it, 0 for January. */
    public int getMonth() {
        return monthPicker.getValue() - 1;
    }

    public int getDay() {
        return dayPicker.getValue();
    }

    @Override
    public void onScrollingStarted(MyWheelTimeView wheel) {
    }

    @Override
    public void onScrollingFinished(MyWheelTimeView wheel) {
        Calendar month = Calendar.getInstance();
        // clear() drops the time fields. Day 1 keeps the lenient Calendar from rolling over, as
        // day 31 would when set into a 30-day month.
        month.clear();
        month.set(getYear(), getMonth(), 1);
        // A day that no longer fits is clamped: day 31 becomes 30 when the month turns to April.
        dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
