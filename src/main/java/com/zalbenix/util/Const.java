package com.zalbenix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.zalbenix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * App-wide constants, device fields sent with requests, and the shared preferences of the app.
 */
public class Const {

	public static final Gson GSON = new Gson();

	private static final String PREFS_NAME = "zalbenix_config";

	/** Sent as "os": 0 is Android. */
	public static final int OS = 0;
	/** Sent as "chr": the client app. */
	public static final String CHR = "clt";
	public static final String APP_VER = "3.4.3";
	public static String DEVICE_UUID;
	public static String DEVICE_NAME;
	public static String OS_VER;

	/** Build flavour: this build is the patient app, not the doctor app. */
	public static final int TYPE = 1;
	public static final int DORCTOR = 2;

	/** Request and result code of the change-mobile screens. */
	public static final int MODIFYMOBILE = 1001;

	public static final String NET_CHECK_SHOW = "网络连接失败，请检查网络设置";

	/** Password of the chat accounts, which are named by uid. */
	public static final String HX_PWD = "HX_PASSWORD";

	public static final String CHR_QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String CHR_WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String CHR_WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";
	/** Cache key of the Weibo access token. */
	public static final String CHR_WEIBO_AccessToken = "weibo_access_token";

	public static final String SHARE_ICON_URL = "http://static.service.example/share_icon.png";

	/** Repeat code of a timer (Monday = 1) to its weekday label. */
	public static final Map<String, String> weekMap = new HashMap<String, String>();

	/** Reminder types offered by DateTimePickerView.initTypeData. */
	public static final ArrayList<String> ALARM_TYPE = new ArrayList<String>(
			Arrays.asList("单次", "每天", "工作日", "周末"));

	/** Diary mood key ("/" plus its place in the mood grid) to its icon. */
	public static final Map<String, Integer> Diary_Emojo = new HashMap<String, Integer>();

	/** Server time minus local time, from the last login. */
	private static long timeGap;

	static {
		String[] days = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
		for (int i = 0; i < days.length; i++) {
			weekMap.put(String.valueOf(i + 1), days[i]);
		}
		int[] moods = {R.drawable.kaixin, R.drawable.gaoxin, R.drawable.qieyi, R.drawable.deyi,
				R.drawable.xingfen, R.drawable.shengqi, R.drawable.fenlu, R.drawable.jie,
				R.drawable.yun, R.drawable.shuai, R.drawable.fadai, R.drawable.zhengjing};
		for (int i = 0; i < moods.length; i++) {
			Diary_Emojo.put("/" + i, moods[i]);
		}
	}

	/** Fills the device fields; called once at process start. */
	public static void initValues() {
		DEVICE_NAME = Build.MODEL;
		OS_VER = Build.VERSION.RELEASE;
		String id = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
				+ Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
		DEVICE_UUID = UUID.nameUUIDFromBytes(id.getBytes()).toString();
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The logged-in uid, or null before any login. */
	public static String getUid(Context context) {
		return getSharedPreferences(context).getString("uid", null);
	}

	public static void setUid(Context context, String uid) {
		getSharedPreferences(context).edit().putString("uid", uid).apply();
	}

	public static String getAppVer(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return APP_VER;
		}
	}

	/** Keeps the offset of the server clock (ms) given at login. */
	public static void setTime(long serverTime) {
		timeGap = serverTime - System.currentTimeMillis();
	}

	/** Current time in ms on the server's clock. */
	public static long getCurrentTime() {
		return System.currentTimeMillis() + timeGap;
	}

	/** Keeps the key of the last push message ("-1" once read). */
	public static void setXgMsg(Context context, String msg) {
		getSharedPreferences(context).edit().putString("xgMsg", msg).apply();
	}

	/** "unRead" or "read": state of the message centre. */
	public static void setUnReadMsg(Context context, String state) {
		getSharedPreferences(context).edit().putString("unReadMsg", state).apply();
	}

	/** "share" while a device share waits, "-1" once seen. */
	public static void setDeviceShareMsg(Context context, String msg) {
		getSharedPreferences(context).edit().putString("deviceShareMsg", msg).apply();
	}

	/** Whether a service of the given class name runs in this app. */
	public static boolean isServiceWork(Context context, String serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(serviceClass)) {
					return true;
				}
			}
		}
		return false;
	}
}
