/*
 * Shows a string list on one wheel inside a focusable popup across the bottom of the anchor's
 * window. setAdapter both feeds the wheel and keeps the array the OK button reads, so the wheel's
 * index maps back to the same string. Cancel only dismisses. OK dismisses and then hands the
 * chosen string to the listener, if one is set.
 */
package com.zalbenix.widget.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalbenix.R;
import com.zalbenix.widget.wheel.nolinewheel.MyWheelTimeView;

import java.util.Arrays;

/**
 * A bottom popup with one wheel of text options; "确定" hands the chosen option to the listener.
 */
public class SingleSelectView extends PopupWindow {

    private final MyWheelTimeView wheel;
    private final String defaultValue;
    private String[] items = new String[0];
    private OnSelectedListener listener;

    public SingleSelectView(Context context) {
        this(context, null);
    }

    /**
     * @param defaultValue the option selected when the options are set, if it is among them
     */
    public SingleSelectView(Context context, String defaultValue) {
        super(LayoutInflater.from(context).inflate(R.layout.widget_single_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // May be null. setAdapter then preselects the first null entry, or item 0 if there is
        // none.
        this.defaultValue = defaultValue;
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        View content = getContentView();
        wheel = (MyWheelTimeView) content.findViewById(R.id.wheel_single);
        content.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    int index = wheel.getCurrentItem();
                    // The wheel's current item stays 0 when there are no items, so an empty array
                    // yields null here instead of an out-of-bounds read.
                    listener.OnSelected(SingleSelectView.this, index < items.length ? items[index] : null);
                }
            }
        });
    }

    public void setAdapter(final String[] items) {
        this.items = items;
        wheel.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return items.length;
            }

            @Override
            public String getItem(int index) {
                return index >= 0 && index < items.length ? items[index] : null;
            }
        });
        // A default that is not in the list gives -1, which falls back to the first item. Default
        // "B" in {"A","B"} selects index 1.
        int index = Arrays.asList(items).indexOf(defaultValue);
        wheel.setCurrentItem(index < 0 ? 0 : index);
    }

    /**
     * This wheel is never set cyclic, so indexes past either end are clamped; with no items the
     * call does nothing.
     */
    public void setCurrentItem(int index) {
        wheel.setCurrentItem(index);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    public interface OnSelectedListener {
        void OnSelected(SingleSelectView view, String value);
    }
}
