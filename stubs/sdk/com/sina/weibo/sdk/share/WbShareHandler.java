// Stand-in for the Sina Weibo SDK (not served here). The Weibo app is not there, so a share is answered at
// once with "failed": the result comes back to the sharing activity as a new intent (FLAG_ACTIVITY_SINGLE_TOP),
// which it hands to doResultIntent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String EXTRA_FAILED = "weibo_share_failed";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Nothing to register with: there is no Weibo app. */
    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        activity.startActivity(new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_FAILED, true));
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent != null && intent.getBooleanExtra(EXTRA_FAILED, false)) {
            callback.onWbShareFail();
        }
    }
}
