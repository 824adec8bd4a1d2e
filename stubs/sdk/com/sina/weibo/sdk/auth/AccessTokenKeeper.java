// Stand-in for the Sina Weibo SDK (not served here): reads the stored Weibo sign-in token. Without Weibo no
// sign-in happens, so none is stored and the token read is not valid.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
        return new Oauth2AccessToken(prefs.getString("access_token", ""), prefs.getLong("expires_in", 0));
    }
}
