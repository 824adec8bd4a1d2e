package com.zalbenix.jkyssocial.listener;

/**
 * Told by a feed adapter when a load ended: 0 loaded, -1 only local posts shown, -2 nothing to show.
 */
public interface DataLoadListener {
    void onRefreshFinished(int code);

    void onLoadNewFinished(int code);

    void onLoadMoreFinished(int code);
}
