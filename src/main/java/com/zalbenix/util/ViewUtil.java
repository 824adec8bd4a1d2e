package com.zalbenix.util;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Key handling of the phone and password fields.
 */
public class ViewUtil {

	/**
	 * The delete key on an empty field is consumed (returns true) so it goes no further; on a
	 * field with text it is left to the field, which deletes as usual.
	 */
	public static boolean deleteKey(int keyCode, EditText editText) {
		return keyCode == KeyEvent.KEYCODE_DEL && TextUtils.isEmpty(editText.getText());
	}
}
