package com.zalbenix.chat.chatuidemo.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

/**
 * Base of the chat activities.
 */
public class BaseActivity extends FragmentActivity {

	/** Set when the screens that read it should close on their next resume. */
	public static boolean shouldFinish;

	/** Parameters of the request being built. */
	protected Map<String, String> params;

	/** The back button of the layouts (android:onClick="back"). */
	public void back(View view) {
		finish();
	}

	protected void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
