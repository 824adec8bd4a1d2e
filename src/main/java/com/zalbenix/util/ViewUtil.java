package com.zalbenix.util;

import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Key handling of the phone and password fields.
 */
public class ViewUtil {

	/**
	 * The delete key clears the whole field (the listener gets both key down and key up, and
	 * clearing is the same on both). Returns true when the key was handled.
	 */
	public static boolean deleteKey(int keyCode, EditText editText) {
		if (keyCode != KeyEvent.KEYCODE_DEL || editText == null) {
			return false;
		}
		editText.setText("");
		return true;
	}
}
