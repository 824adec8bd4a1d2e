package com.zalbenix.httpmanager.responsedata;

import java.util.Map;

/**
 * One item of the "subjects" list that AdvertisementInfoActivity pages through: a title and its
 * pictures by size ("small", "medium", "large").
 */
public class SubjectsInfo {
    private String title;
    private Map<String, String> images;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return images == null ? null : images.get("large");
    }
}
