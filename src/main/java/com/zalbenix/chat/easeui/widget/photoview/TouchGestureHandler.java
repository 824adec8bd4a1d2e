/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on a GestureListener. It picks
 * one of three handlers by platform API level, each extending the next. The single-pointer base
 * measures drag distance and velocity. The multi-touch layer chooses which pointer's coordinates
 * the base reads, and hands off to another finger when that pointer lifts. The scale layer first
 * feeds each event to a ScaleGestureDetector and then lets the lower layers process it as well.
 * Callers get an instance from create, which sets the shared listener, and then pass every
 * MotionEvent to onTouchEvent.
 */
package com.zalbenix.chat.easeui.widget.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

abstract class TouchGestureHandler {
    /**
     * Assigned by create after construction; the subclasses call it without a null check, so it
     * must be set before the first event arrives.
     */
    GestureListener listener;

    public static TouchGestureHandler create(Context c, GestureListener l) {
        // API levels below 5 lack the multi-pointer MotionEvent methods and those below 8 lack
        // ScaleGestureDetector, so the richest handler the device supports is chosen.
        TouchGestureHandler touchGestureHandler = Build.VERSION.SDK_INT < 5 ? new SingleTouchHandler(c) : Build.VERSION.SDK_INT < 8 ? new MultiTouchHandler(c) : new ScaleTouchHandler(c);
        touchGestureHandler.listener = l;
        return touchGestureHandler;
    }

    /**
     * onDrag receives per-move deltas, onFling the lift position and negated velocities, and
     * onScale2 an incremental scale factor with its focus point.
     */
    public static interface GestureListener {
        void onDrag(float f, float f2);

        void onFling(float f, float f2, float f3, float f4);

        void onScale2(float f, float f2, float f3);
    }

    public abstract boolean isScaling();

    public abstract boolean onTouchEvent(MotionEvent motionEvent);

    @TargetApi(8)
    private static class ScaleTouchHandler extends MultiTouchHandler {
        private final ScaleGestureDetector scaleDetector;
        /**
         * Returning true from onScale marks the step as consumed, so each getScaleFactor is
         * relative to the previous scale event rather than the gesture start; onScaleBegin
         * returning true lets the gesture proceed.
         */
        private final OnScaleGestureListener scaleListener = new OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ScaleTouchHandler.this.listener.onScale2(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };

        public ScaleTouchHandler(Context context) {
            super(context);
            this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
        }

        public boolean isScaling() {
            return this.scaleDetector.isInProgress();
        }

        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees each event before the drag logic and both always run, so a pinch
            // also yields drag callbacks from the active pointer.
            this.scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
    }

    @TargetApi(5)
    private static class MultiTouchHandler extends SingleTouchHandler {
        /**
         * -1 means no pointer is tracked: set on down, cleared on up or cancel.
         */
        private int activePointerId = -1;
        /**
         * Recomputed on every event because pointer indexes shift as fingers come and go, while
         * pointer IDs stay fixed.
         */
        private int activePointerIndex = 0;

        public MultiTouchHandler(Context context) {
            super(context);
        }

        float getEventX(MotionEvent event) {
            // If the indexed lookup throws, for example after findPointerIndex returned -1, the
            // first pointer's coordinate is used instead.
            try {
                return event.getX(this.activePointerIndex);
            } catch (Exception e) {
                return event.getX();
            }
        }

        float getEventY(MotionEvent event) {
            try {
                return event.getY(this.activePointerIndex);
            } catch (Exception e) {
                return event.getY();
            }
        }

        public boolean onTouchEvent(MotionEvent event) {
            int pointerIndex;
            // Masking with 255 strips the pointer-index bits, so down (0), up (1), cancel (3) and
            // pointer-up (6) match whichever finger acted.
            switch (event.getAction() & 255) {
                case 0:
                    this.activePointerId = event.getPointerId(0);
                    break;
                case 1:
                case 3:
                    this.activePointerId = -1;
                    break;
                case 6:
                    // The second byte of the action holds the index of the pointer that lifted.
                    pointerIndex = (event.getAction() & 65280) >> 8;
                    if (event.getPointerId(pointerIndex) == this.activePointerId) {
                        // When the tracked finger lifts, tracking moves to the other finger and
                        // lastX/lastY jump to its position, so the next move delta starts there
                        // instead of spanning the gap.
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        this.activePointerId = event.getPointerId(newPointerIndex);
                        this.lastX = event.getX(newPointerIndex);
                        this.lastY = event.getY(newPointerIndex);
                        break;
                    }
                    break;
            }
            // Set before calling super so the base class's getEventX/getEventY read the active
            // pointer for this same event.
            this.activePointerIndex = event.findPointerIndex(this.activePointerId != -1 ? this.activePointerId : 0);
            return super.onTouchEvent(event);
        }
    }

    private static class SingleTouchHandler extends TouchGestureHandler {
        float lastX;
        float lastY;
        final float minFlingVelocity;
        private boolean isDragging;
        final float touchSlop;
        private VelocityTracker velocityTracker;

        public SingleTouchHandler(Context ct) {
            ViewConfiguration configuration = ViewConfiguration.get(ct);
            this.minFlingVelocity = (float) configuration.getScaledMinimumFlingVelocity();
            this.touchSlop = (float) configuration.getScaledTouchSlop();
        }

        float getEventX(MotionEvent event) {
            return event.getX();
        }

        float getEventY(MotionEvent event) {
            return event.getY();
        }

        public boolean isScaling() {
            return false;
        }

        public boolean onTouchEvent(MotionEvent event) {
            boolean z = false;
            // This switch compares the unmasked action, so only codes 0 to 3 match here and
            // secondary-pointer events change no drag state.
            switch (event.getAction()) {
                case 0:
                    this.velocityTracker = VelocityTracker.obtain();
                    this.velocityTracker.addMovement(event);
                    this.lastX = getEventX(event);
                    this.lastY = getEventY(event);
                    this.isDragging = false;
                    break;
                case 1:
                    // A fling is reported only after a drag has started and when the faster axis
                    // reaches the system minimum; computeCurrentVelocity(1000) gives pixels per
                    // second, passed on negated.
                    if (this.isDragging && this.velocityTracker != null) {
                        this.lastX = getEventX(event);
                        this.lastY = getEventY(event);
                        this.velocityTracker.addMovement(event);
                        this.velocityTracker.computeCurrentVelocity(1000);
                        float vX = this.velocityTracker.getXVelocity();
                        float vY = this.velocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                            this.listener.onFling(this.lastX, this.lastY, -vX, -vY);
                        }
                    }
                    // The tracker is recycled on every up, fling or not, and nulled so later null
                    // checks skip it.
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                        break;
                    }
                    break;
                case 2:
                    float x = getEventX(event);
                    float y = getEventY(event);
                    float dx = x - this.lastX;
                    float dy = y - this.lastY;
                    if (!this.isDragging) {
                        // lastX/lastY stay at the down point until dragging starts, so small moves
                        // add up: with a slop of 8, an offset of (3,4) gives 5 and no drag, while
                        // (6,8) gives 10 and starts one.
                        if (Math.sqrt((double) ((dx * dx) + (dy * dy))) >= ((double) this.touchSlop)) {
                            z = true;
                        }
                        this.isDragging = z;
                    }
                    if (this.isDragging) {
                        this.listener.onDrag(dx, dy);
                        this.lastX = x;
                        this.lastY = y;
                        if (this.velocityTracker != null) {
                            this.velocityTracker.addMovement(event);
                            break;
                        }
                    }
                    break;
                case 3:
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                        break;
                    }
                    break;
            }
            // Every event is consumed, so the caller keeps receiving the rest of the gesture.
            return true;
        }
    }
}
