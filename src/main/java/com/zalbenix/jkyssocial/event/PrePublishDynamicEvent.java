package com.zalbenix.jkyssocial.event;

import com.zalbenix.jkyssocial.data.Dynamic;

/**
 * Posted with the local copy of a post as soon as its publishing starts.
 */
public class PrePublishDynamicEvent {
    private Dynamic dynamic;

    public PrePublishDynamicEvent(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }
}
