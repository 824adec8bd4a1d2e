/*
 * Flips its checked state at the end of each touch gesture and draws a rounded track, green when
 * on and grey when off, with a white knob at the matching end. The listener is only called from
 * onTouchEvent, so setChecked changes and redraws the state without telling it. A disabled view
 * returns false and ignores touches.
 */
package com.zalbenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sliding on/off switch. A tap or a slide of the knob flips it; the listener hears the start,
 * each move and the end of the gesture, and onMoveEnd runs before the state flips, so there
 * isChecked() still gives the old state.
 */
public class MyCheckBox extends View {

    private static final int ON_COLOR = 0xFF4CAF50;
    private static final int OFF_COLOR = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private CheckBoxListener listener;

    public MyCheckBox(Context context) {
        this(context, null);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckBoxListener(CheckBoxListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture, so the MOVE and UP
                    // events keep coming here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onMoveStart();
                }
                // Returning true on DOWN is what makes the view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onMoveEnd();
                }
                // Every gesture that ends in UP flips the state, however far it moved. A CANCEL
                // falls to the default branch and leaves the state as it was.
                setChecked(!checked);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Wants 50 x 28 dp unless the parent fixes or caps either side.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(checked ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, w, h);
        // A corner radius of half the height gives the track fully round ends.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // The knob is a twelfth of the height smaller than the half-height. At 28 px high that is
        // 14 - 2.33, about 11.67 px.
        float radius = h / 2 - h / 12;
        paint.setColor(0xFFFFFFFF);
        // The knob's centre is half a height in from the chosen end, which is the centre of that
        // round end.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, radius, paint);
    }

    public interface CheckBoxListener {
        void onMoveStart();

        void onMoveEnd();

        void onMove();
    }
}
