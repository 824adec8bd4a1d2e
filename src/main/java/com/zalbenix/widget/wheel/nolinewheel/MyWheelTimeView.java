/*
 * Draws a column of adapter strings with the current item centred and rows fading away from the
 * middle. Drags move the rows directly, while flings and animated jumps run a Scroller whose
 * per-frame change computeScroll feeds into doScroll. doScroll turns whole row heights of offset
 * into item changes. When motion stops, justify rolls to the nearest row, and only then are
 * listeners told the scroll finished.
 */
package com.zalbenix.widget.wheel.nolinewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.zalbenix.widget.wheel.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel without divider lines: five rows, the middle one is the current item, the
 * others fade out. It scrolls by drag and fling and always settles on an item.
 */
public class MyWheelTimeView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = 0xFF333333;
    /**
     * At a scaled density of 2, the text is 36 px and a row is 75 px, the figure used below.
     */
    private final int itemHeight;

    /** Pixels the rows are shifted from the rest position; positive moves them down. */
    private int scrollingOffset;
    private boolean scrolling;
    /**
     * The Scroller always starts at 0 here, so this is reset to 0 before each run.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnMyWheelTimeScrollListener> scrollingListeners = new ArrayList<>();

    public MyWheelTimeView(Context context) {
        this(context, null);
    }

    public MyWheelTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        itemPaint.setTextSize(18 * scaled);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14 * scaled);
        itemHeight = (int) (itemPaint.getTextSize() * 2.1f);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stopping a running fling or settle lets the finger take over from where the rows
                // are.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous minus the current position, so the sign is flipped to
                // make a downward drag a positive offset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = getItemsCount();
                // A plain wheel may only fling to its ends: with 10 items, item 3 and 75 px rows,
                // travel is bounded to -450..225 px.
                int max = cyclic ? Integer.MAX_VALUE / 2 : currentItem * itemHeight;
                int min = cyclic ? -Integer.MAX_VALUE / 2 : -(count - 1 - currentItem) * itemHeight;
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, min, max);
                startScrolling();
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Index -1 on a 12-item cyclic wheel becomes 11; 15 on a 10-item plain wheel becomes 9.
        index = cyclic ? wrap(index, count) : Math.max(0, Math.min(count - 1, index));
        // Stops any running animation so it cannot carry the wheel off the new item; no listener
        // is told.
        scroller.forceFinished(true);
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    /**
     * With animated true the wheel rolls to the item (the short way round on a cyclic wheel) and
     * reports start and finish to the scrolling listeners.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (!animated || count == 0) {
            setCurrentItem(index);
            return;
        }
        int delta;
        if (cyclic) {
            delta = wrap(index, count) - currentItem;
            // Takes the shorter way round: from item 11 to item 1 on 12 items, -10 becomes +2.
            if (delta > count / 2) {
                delta -= count;
            } else if (delta < -count / 2) {
                delta += count;
            }
        } else {
            delta = Math.max(0, Math.min(count - 1, index)) - currentItem;
        }
        scroller.forceFinished(true);
        lastScrollY = 0;
        // A negative distance moves rows up toward higher items. Subtracting the current offset
        // makes the run end exactly on a row.
        scroller.startScroll(0, 0, 0, -delta * itemHeight - scrollingOffset);
        startScrolling();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void addScrollingListener(OnMyWheelTimeScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the dividend's sign, hence the second %: wrap(-13, 12) is 11.
        return ((index % count) + count) % count;
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            // Iterating a copy lets a listener call addScrollingListener from its callback without
            // a ConcurrentModificationException.
            for (OnMyWheelTimeScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnMyWheelTimeScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Division truncates toward zero, so the offset stays within one row either way. With 75
        // px rows, an offset of 100 moves to the previous item and leaves 25 px.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (cyclic) {
            pos = wrap(pos, count);
        } else if (pos < 0) {
            // At a non-wrapping end, only the steps that were possible are taken out of the
            // offset.
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        currentItem = pos;
        scrollingOffset -= steps * itemHeight;
        // Leftover pull past the first or last item is dropped, so a plain wheel cannot be dragged
        // beyond its ends.
        if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    /** Rolls to the nearest item, or reports the end of scrolling when already on one. */
    private void justify() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        int target = -scrollingOffset;
        // Past half a row it completes the step instead. With 75 px rows, an offset of 50 rolls 25
        // px on, while 20 rolls back by 20.
        if (scrollingOffset > itemHeight / 2) {
            target = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            target = -itemHeight - scrollingOffset;
        }
        lastScrollY = 0;
        // When this 200 ms run ends, computeScroll calls justify again, which finds offset 0 and
        // reports the finish.
        scroller.startScroll(0, 0, 0, target, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                justify();
            } else {
                // Keeps frames coming until the Scroller is done.
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A fling counts as handled and settles through computeScroll. A plain drag or tap ends
        // here and snaps to the nearest row.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        int count = getItemsCount();
        if (count > 0) {
            textWidth = (int) Math.max(itemPaint.measureText(adapter.getItem(0)),
                    itemPaint.measureText(adapter.getItem(count - 1)));
        }
        int labelWidth = label == null ? 0 : (int) labelPaint.measureText(label) + itemHeight / 4;
        // Label width is counted on both sides, keeping the centred numbers in the middle with the
        // label to their right.
        int width = textWidth + 2 * labelWidth + getPaddingLeft() + getPaddingRight() + itemHeight / 2;
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float baseline = -(itemPaint.ascent() + itemPaint.descent()) / 2;
        // Three rows each way, one more than the five visible, so rows sliding in during a scroll
        // are drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        itemPaint.setColor(textColor);
        // Widest row drawn, which places the label; measured only when there is a label.
        float widest = 0;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * half));
            // Opacity falls linearly to 20% at three rows away: about 187 one row out and 119 two
            // rows out.
            itemPaint.setAlpha((int) (255 * (1f - 0.8f * distance)));
            canvas.drawText(text, centerX, y + baseline, itemPaint);
            if (label != null) {
                widest = Math.max(widest, itemPaint.measureText(text));
            }
        }
        if (label != null) {
            labelPaint.setColor(textColor);
            // Placed an eighth of a row right of the widest drawn row, vertically centred on the
            // middle row.
            canvas.drawText(label, centerX + widest / 2 + itemHeight / 8f,
                    centerY - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
        }
    }
}
