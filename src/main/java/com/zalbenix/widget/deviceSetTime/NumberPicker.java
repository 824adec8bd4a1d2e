/*
 * Wraps a wheel view around a NumericWheelAdapter, so a value is read and set as minimum plus item
 * index. Every change of bound rebuilds the adapter and keeps the current value, clamped into the
 * new range.
 */
package com.zalbenix.widget.deviceSetTime;

import android.content.Context;
import android.util.AttributeSet;

import com.zalbenix.widget.wheel.NumericWheelAdapter;
import com.zalbenix.widget.wheel.nolinewheel.MyWheelTimeView;

/**
 * A cyclic wheel of two-digit numbers from a minimum (0 unless set) to a maximum.
 */
public class NumberPicker extends MyWheelTimeView {

    private int minValue = 0;
    private int maxValue = 59;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCyclic(true);
        updateAdapter();
    }

    void setMinValue(int minValue) {
        this.minValue = minValue;
        updateAdapter();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        updateAdapter();
    }

    /**
     * With a minimum of 1, item 0 reads as 1.
     */
    int getValue() {
        return minValue + getCurrentItem();
    }

    void setValue(int value) {
        setCurrentItem(value - minValue);
    }

    private void updateAdapter() {
        // Read before the adapter is replaced, while getValue still uses the old minimum.
        int value = getValue();
        setAdapter(new NumericWheelAdapter(minValue, maxValue, "%02d"));
        setCurrentItem(Math.max(minValue, Math.min(maxValue, value)) - minValue);
    }
}
