// Stand-in for the Sina Weibo SDK (not served here): set-up with the app's key.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    /** Nothing needs setting up without Weibo's app and servers. */
    public static void install(Context context, AuthInfo authInfo) {
    }
}
