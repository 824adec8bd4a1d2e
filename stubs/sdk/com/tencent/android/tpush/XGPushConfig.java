// Stand-in for the Tencent XG push SDK (not served here): the device token given at registration, kept in
// the app's preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
    }

    /** The stand-in writes no log of its own, so there is nothing to switch. */
    public static void enableDebug(Context context, boolean debug) {
    }

    /** The token, or "" before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }
}
