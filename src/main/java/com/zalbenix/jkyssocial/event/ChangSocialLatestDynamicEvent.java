package com.zalbenix.jkyssocial.event;

/**
 * Posted when the latest-posts list loads; count -1 means the new posts have been seen.
 */
public class ChangSocialLatestDynamicEvent {
    public final int count;

    public ChangSocialLatestDynamicEvent(int count) {
        this.count = count;
    }
}
