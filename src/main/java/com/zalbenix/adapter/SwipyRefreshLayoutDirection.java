/*
 * Names the edges where the swipe-refresh layout detects gestures, each with a fixed integer code
 * so a direction can be stored or passed as an int.
 */
package com.zalbenix.adapter;

/**
 * Specify where the SwipyRefreshLayout will be able to detect gestures.
 */
public enum SwipyRefreshLayoutDirection {
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private int mValue;

    SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    /**
     * Scans values() for a matching code: 1 gives BOTTOM, while a code with no match, such as 5,
     * falls back to BOTH instead of failing.
     */
    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction: SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        return BOTH;
    }
}
