/*
 * Places an hour wheel (0 to 23) and a minute wheel (0 to 59) side by side, both set to the
 * current time when built. Both keep NumberPicker's wrapping default and its minimum of 0. No
 * change listener is exposed, so callers read the getters.
 */
package com.zalbenix.widget.deviceSetTime;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Hour (0-23) and minute (0-59) wheels side by side.
 */
public class TimePicker extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourPicker = new NumberPicker(context);
        hourPicker.setMaxValue(23);
        hourPicker.setLabel("时");
        minutePicker = new NumberPicker(context);
        minutePicker.setMaxValue(59);
        minutePicker.setLabel("分");
        addView(hourPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(minutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Runs last, once both wheels have their ranges, because setValue maps onto the adapter's
        // item indices.
        setCalendar(Calendar.getInstance());
    }

    public void setCalendar(Calendar calendar) {
        updateValue(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Out-of-range values wrap on these cyclic wheels, so minute 61 lands on 1. Nothing is
     * animated and no scrolling listener is told.
     */
    public void updateValue(int hour, int minute) {
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    public int getHourOfDay() {
        return hourPicker.getValue();
    }

    /**
     * Same value as getHourOfDay, on the 24-hour scale.
     */
    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    /** @param colorRes a colour resource for the numbers and labels */
    public void setColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        hourPicker.setTextColor(color);
        minutePicker.setTextColor(color);
    }
}
