/*
 * Cancels the single toast held in a static field, doing nothing while that field is null.
 */
package com.zalbenix.jkyssocial.common.util;

import android.widget.Toast;

public class ToastHelper {

    private static Toast toast = null;

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
