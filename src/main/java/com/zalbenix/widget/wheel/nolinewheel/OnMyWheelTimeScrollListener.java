package com.zalbenix.widget.wheel.nolinewheel;

/**
 * Told when a wheel starts moving (drag, fling or animated jump) and when it has settled on an item.
 */
public interface OnMyWheelTimeScrollListener {

    void onScrollingStarted(MyWheelTimeView wheel);

    void onScrollingFinished(MyWheelTimeView wheel);
}
