package com.zalbenix.util;

import android.content.Context;
import android.util.Log;

/**
 * Page and event analytics: one log line per visit or action.
 */
public class LogUtil {

	public static void addLog(Context context, String tag) {
		Log.i("PageLog", tag + " uid=" + (context == null ? null : Const.getUid(context)));
	}
}
