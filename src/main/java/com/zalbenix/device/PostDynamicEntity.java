package com.zalbenix.device;

/**
 * A post the device page asks to publish (JSON after native_postDynamic): picUrls is a comma list
 * of uploaded image keys.
 */
public class PostDynamicEntity {

    private String circleId;
    private String content;
    private String title;
    private String picUrls;

    public String getCircleId() {
        return circleId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrls() {
        return picUrls;
    }
}
