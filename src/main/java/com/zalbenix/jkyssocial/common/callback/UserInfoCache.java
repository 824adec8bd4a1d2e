/*
 * Caches the signed-in user's profile as JSON under a key built from the user id, plus static
 * helpers over SharedPreferences. getMyBuddy reads that JSON; on a miss it sends a request with
 * this singleton as callback, processResult stores the reply through saveUserInfo, and a later
 * call finds it, so the first call returns null.
 */
package com.zalbenix.jkyssocial.common.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.yangxiaolong.commonlib.util.json.Gson2;
import com.google.gson.reflect.TypeToken;
import com.zalbenix.App;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.GetUserInfoResult;

import java.lang.reflect.Type;

public class UserInfoCache implements ApiCallbacks.ResultCallback {
	private static UserInfoCache instance;
	/**
	 * Initialized when the class loads, so the App instance must already exist by then.
	 */
	private static CacheManager prefs = CacheManager.getInstance(App.getInstence().getApplicationContext());

	@Override
	public void processResult(int opCode, int status, Object result) {
		// Assumes every result sent to this callback is a GetUserInfoResult; any other type throws
		// ClassCastException.
		GetUserInfoResult getSyncDataResult = (GetUserInfoResult) result;
		saveUserInfo(opCode, status, getSyncDataResult);
	}

	public static synchronized UserInfoCache getInstance() {
		if (instance == null) {
			instance = new UserInfoCache();
		}
		return instance;
	}

	public Buddy getMyBuddy(Context context) {
		String userId = App.getInstence().getUid();

		// An empty id or "-1000" counts as no user: null is returned and no request is made.
		if (TextUtils.isEmpty(userId) || "-1000".equals(userId)) {
			return null;
		}
		String strGetUserInfoResult = prefs.getValue("social_my_user_info" + userId);

		if (strGetUserInfoResult != null) {
			Type type = new TypeToken<GetUserInfoResult>() {
			}.getType();
			GetUserInfoResult temp = (GetUserInfoResult) Gson2.fromJson(strGetUserInfoResult, type);
			if (temp != null) {
				if (temp.getBuddy() != null) {
					return temp.getBuddy();
				}
			}
		} else {
			// Nothing cached yet: request it; the result arrives in processResult
			ApiClient.getUserInfo(2, UserInfoCache.this, 1, context, null);
		}

		// Also reached when cached JSON yields no buddy; since the key exists, no new request is
		// sent.
		return null;
	}

	public static String emptyIfZero(int i, String str) {
		// For example, (0, "x") gives "" and (3, "x") gives "x".
		return i == 0 ? "" : str;
	}

	public void saveUserInfo(int opCode, int status, GetUserInfoResult result) {
		if (result != null) {
			// The key uses the uid current when the reply arrives.
			prefs.put("social_my_user_info" + App.getInstence().getUid(), Gson2.toJson(result));
		}
	}

	/**
	 * Returns true only on the first call per title, recording it so later calls return false.
	 */
	public static boolean markGuidanceShown(Context context, String guidanceTitle) {
		SharedPreferences share = context.getSharedPreferences("guidance", context.MODE_PRIVATE);
		boolean guidanceShown = share.getBoolean(guidanceTitle, false);

		if (!guidanceShown) {
			SharedPreferences.Editor editor = context.getSharedPreferences("guidance", context.MODE_PRIVATE).edit();
			editor.putBoolean(guidanceTitle, true);
			editor.apply();
			return true;
		}

		return false;
	}

	public static void putSettingInt(Context mContext, String keyname, int keyvalue) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("Setting", mContext.MODE_PRIVATE).edit();
		editor.putInt(keyname, keyvalue);
		// commit writes synchronously, unlike apply above.
		editor.commit();
	}

	public static int getSettingInt(Context mContext, String keyname, int defalut) {
		SharedPreferences preferences = mContext.getSharedPreferences("Setting", mContext.MODE_PRIVATE);
		return preferences.getInt(keyname, defalut);
	}
}
