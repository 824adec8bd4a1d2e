package com.zalbenix.chat.easeui.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * The class name of the activity on top of the app's task, or "" when unknown.
 */
public class ActivityUtils {

	public static String getTopActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).getTaskInfo().topActivity;
			if (top != null) {
				return top.getClassName();
			}
		}
		return "";
	}
}
