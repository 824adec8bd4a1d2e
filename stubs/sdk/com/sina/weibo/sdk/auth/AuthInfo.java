// Stand-in for the Sina Weibo SDK (not served here): the app's Weibo key, redirect address and scope. Without
// Weibo nothing signs in with them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
