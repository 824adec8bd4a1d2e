package com.zalbenix.device.esptouch;

import java.net.InetAddress;

/**
 * One outcome of a provisioning run: a device that joined the network (its BSSID and address), or
 * a failure, which is cancelled when the run was interrupted.
 */
public class EspTouchResult {

    private final boolean success;
    private final boolean cancelled;
    private final String bssid;
    private final InetAddress inetAddress;

    public EspTouchResult(boolean success, boolean cancelled, String bssid, InetAddress inetAddress) {
        this.success = success;
        this.cancelled = cancelled;
        this.bssid = bssid;
        this.inetAddress = inetAddress;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getBssid() {
        return bssid;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }
}
