// Stand-in for the Sina Weibo SDK (not served here): a Weibo share of text and a picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
