/*
 * Reads the SSID and BSSID of the current Wi-Fi connection. connectedWifi first checks that
 * NetUtil reports Wi-Fi as the active network type and returns null otherwise, which both getters
 * pass on as null.
 */
package com.zalbenix.device.esptouch.demo_activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zalbenix.util.NetUtil;

/**
 * Name and BSSID of the Wi-Fi network the phone is on; both null when it is not on Wi-Fi.
 */
public class WifiInfoHelper {

    private final Context context;

    public WifiInfoHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getWifiSsid() {
        WifiInfo info = connectedWifi();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        // Android reports "<unknown ssid>" when the name cannot be read, and that is treated like
        // no Wi-Fi.
        if (ssid == null || ssid.equals("<unknown ssid>")) {
            return null;
        }
        // Android wraps names it can decode in double quotes, so "\"HomeNet\"" becomes HomeNet.
        // The length check stops a lone quote from counting as both ends.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getWifiBssid() {
        WifiInfo info = connectedWifi();
        return info == null ? null : info.getBSSID();
    }

    private WifiInfo connectedWifi() {
        // Mobile data or no network both end here with null.
        if (NetUtil.getNetWorkState(context) != ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }
}
