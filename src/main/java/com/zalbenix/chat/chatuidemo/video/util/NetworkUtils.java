package com.zalbenix.chat.chatuidemo.video.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalbenix.util.NetUtil;

/**
 * Network state in the codes its callers use: getNetworkType gives 4 for Wi-Fi, 1 for another
 * connected network, 0 for none.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.getNetWorkState(context) != -1;
	}

	public static int getNetworkType(Context context) {
		int state = NetUtil.getNetWorkState(context);
		if (state == ConnectivityManager.TYPE_WIFI) {
			return 4;
		}
		return state == -1 ? 0 : 1;
	}
}
