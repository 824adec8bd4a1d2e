/*
 * Turns a closed integer range into wheel rows, computing each row's text from its index on
 * demand.
 */
package com.zalbenix.widget.wheel;

/**
 * The whole numbers from min to max, each formatted with the given pattern (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // A null format falls back to plain decimal; "%02d" turns 5 into "05".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
