/*
 * Reuses DateTimePickerView with its year, month and day wheels hidden. It listens to that view's
 * scrolls and passes the time from getData to its own listener. show puts the view in a focusable,
 * full-width popup that is created once and reused.
 */
package com.zalbenix.widget.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalbenix.R;

/**
 * Hour and minute wheels shown in a bottom popup; each settled scroll reports the time as "HH:mm".
 */
public class SelectHourMinuteView extends DateTimePickerView implements DateTimePickerView.OnScrolledListener {

    private OnTimeGotListener listener;
    private PopupWindow popup;

    public SelectHourMinuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(R.id.wv_year).setVisibility(GONE);
        findViewById(R.id.wv_month).setVisibility(GONE);
        findViewById(R.id.wv_day).setVisibility(GONE);
        setBackgroundColor(0xFFFFFFFF);
        setOnTimeViewScrolledListener(this);
    }

    /** The time the wheels show, as "HH:mm". */
    public String getData() {
        // The fourth and fifth dash-separated fields of getTime() become hour and minute, so a
        // value like a-b-c-09-05 gives 09:05.
        String[] parts = getTime().split("-");
        return parts[3] + ":" + parts[4];
    }

    public void setOnTimeGotListener(OnTimeGotListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        if (popup == null) {
            popup = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // With a background set and outside touch allowed, a tap outside the popup dismisses
            // it.
            popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            popup.setOutsideTouchable(true);
        }
        popup.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The passed string is not used; the reported value is rebuilt from the wheels.
     */
    @Override
    public void OnScrolled(String time) {
        if (listener != null) {
            listener.OnTimeGot(getData());
        }
    }

    public interface OnTimeGotListener {
        void OnTimeGot(String time);
    }
}
