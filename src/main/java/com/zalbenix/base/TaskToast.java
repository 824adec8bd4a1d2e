package com.zalbenix.base;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A tip shown in the middle of the screen, one at a time.
 */
public class TaskToast {

	private final Activity activity;
	private Toast toast;

	public TaskToast(Activity activity) {
		this.activity = activity;
	}

	public void show(final String content) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(activity, content, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
}
