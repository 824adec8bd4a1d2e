package com.zalbenix.jkyssocial.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.util.List;

/**
 * One page of posts; baseLine is the server's paging position for the next page.
 */
public class DynamicListResult extends NetWorkResult {
    private List<Dynamic> dynamicList;
    private String baseLine;

    public List<Dynamic> getDynamicList() {
        return dynamicList;
    }

    public String getBaseLine() {
        return baseLine;
    }
}
