// Stand-in for the Sina Weibo SDK (not served here): the picture part of a Weibo share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public String title;
    public String description;

    /** Nothing is shared from here (see WbShareHandler), so the picture is not kept. */
    public void setImageObject(Bitmap bitmap) {
    }
}
