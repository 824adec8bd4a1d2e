package com.zalbenix.jkyssocial.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.util.List;

/**
 * One page of members; baseLine is the server's paging position for the next page.
 */
public class ListBuddyResult extends NetWorkResult {
    private List<Buddy> buddyList;
    private String baseLine;

    public List<Buddy> getBuddyList() {
        return buddyList;
    }

    public String getBaseLine() {
        return baseLine;
    }
}
