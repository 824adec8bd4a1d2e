package com.zalbenix.device.esptouch;

/**
 * Told of each device that answered, on the provisioning task's thread.
 */
public interface EspTouchListener {

    void onResultAdded(EspTouchResult result);
}
