/*
 * Turns pages with one Runnable that re-posts itself on the view, so a single pending callback
 * acts as the timer. startAutoScroll sets the flag and arms it. Touches and window attachment
 * remove and re-post that same Runnable. Detaching cancels it but keeps the flag, so attaching
 * again restarts the cycle.
 */
package com.zalbenix.jkyssocial.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page (after the last, back to the first) every interval
 * once started. A touch holds it; it goes on when the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    /**
     * Only startAutoScroll sets it, and nothing clears it, so once started the pager resumes after
     * every touch and every reattach.
     */
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With one page or none there is nothing to turn, but the task still re-posts itself,
            // so pages added later start turning. With 4 pages, page 3 wraps to (3 + 1) % 4 = 0.
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param interval milliseconds between page turns */
    public void setInterval(long interval) {
        // Takes effect from the next posting; a turn already queued keeps its old delay.
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps a repeated start from queueing a second chain, which would turn
        // pages twice per interval.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(scrollTask);
                postDelayed(scrollTask, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
