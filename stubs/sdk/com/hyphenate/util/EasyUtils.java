// Stand-in for the Hyphenate chat SDK (not served here): tells whether an activity is alone in its task.
package com.hyphenate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {
    public static boolean isSingleActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && context instanceof Activity) {
            int taskId = ((Activity) context).getTaskId();
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info.id == taskId) {
                    return info.numActivities <= 1;
                }
            }
        }
        return false;
    }
}
