package com.zalbenix.util.tools;

import android.content.Context;

import com.zalbenix.util.Const;

/**
 * Writes flags into the app's shared preferences.
 */
public class SpUtil {

	public static void inputSP(Context context, String key, boolean value) {
		Const.getSharedPreferences(context).edit().putBoolean(key, value).apply();
	}
}
