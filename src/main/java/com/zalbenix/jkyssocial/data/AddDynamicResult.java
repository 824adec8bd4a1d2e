package com.zalbenix.jkyssocial.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

/**
 * Reply to publishing a post: the post as the server stored it.
 */
public class AddDynamicResult extends NetWorkResult {
    private Dynamic dynamic;

    public Dynamic getDynamic() {
        return dynamic;
    }
}
