/*
 * Broadcast receiver that looks up the mobile and Wi-Fi network states on each broadcast it
 * receives and tests whether either is connected.
 */
package com.zalbenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * @fileName ypyt ConnectionChangeReceiver.java
 * @description 手机网络监听类
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    public static Context context;
    private String mac;
    private List<String> macs;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // && binds tighter than ||, so this is true when either network exists and is connected;
        // the null checks cover devices that lack that network type.
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected() || wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            // 网络已连接时暂不做处理
        }
    }

}
