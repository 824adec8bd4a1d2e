package com.zalbenix.jkyssocial.event;

import com.zalbenix.jkyssocial.data.Dynamic;

/**
 * Posted when a post was deleted, so the feeds drop it.
 */
public class DeleteDynamicEvent {
    private Dynamic dynamic;

    public DeleteDynamicEvent(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }
}
