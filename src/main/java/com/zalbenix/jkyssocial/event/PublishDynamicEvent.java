package com.zalbenix.jkyssocial.event;

import com.zalbenix.jkyssocial.data.Dynamic;

/**
 * Posted when a post was published: the server's copy and the local copy it replaces.
 */
public class PublishDynamicEvent {
    private Dynamic dynamic;
    private Dynamic sendingDynamic;

    public PublishDynamicEvent(Dynamic dynamic, Dynamic sendingDynamic) {
        this.dynamic = dynamic;
        this.sendingDynamic = sendingDynamic;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public Dynamic getSendingDynamic() {
        return sendingDynamic;
    }
}
