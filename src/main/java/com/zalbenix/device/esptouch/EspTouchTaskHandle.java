package com.zalbenix.device.esptouch;

import java.util.List;

/**
 * A provisioning run: hands the Wi-Fi name and password to devices on the local network and
 * collects the answers of those that joined.
 */
public interface EspTouchTaskHandle {

    void setEspTouchListener(EspTouchListener listener);

    /**
     * Blocks until expectedCount devices answered (0: until the time runs out), the run is
     * interrupted or the time runs out. Returns the devices that answered, or one failed result
     * (cancelled when interrupted) when none did.
     */
    List<EspTouchResult> executeForResults(int expectedCount);

    void interrupt();
}
