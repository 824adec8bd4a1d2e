/*
 * Tells whether the active network is Wi-Fi, mobile or absent.
 */
package com.zalbenix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the active network.
 */
public class NetUtil {

	/** ConnectivityManager.TYPE_WIFI (1), TYPE_MOBILE (0), or -1 when there is no network. */
	public static int getNetWorkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A null service, no active network, or a network that is not connected gives -1; so does
		// a connected network of any other type.
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return ConnectivityManager.TYPE_WIFI;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return ConnectivityManager.TYPE_MOBILE;
			}
		}
		return -1;
	}
}
