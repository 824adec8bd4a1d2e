package com.zalbenix.adapter;

import com.zalbenix.httpmanager.responsedata.HeadPageMsgs;

/**
 * A home news row for HomeNewsAdapter: a head-page message with its text.
 */
public class HomeNewInfo extends HeadPageMsgs {

    private String content;

    public String getContent() {
        return content;
    }
}
