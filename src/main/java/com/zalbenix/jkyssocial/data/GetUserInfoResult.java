package com.zalbenix.jkyssocial.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

/**
 * Reply to a user-info request: the member asked for.
 */
public class GetUserInfoResult extends NetWorkResult {
    private Buddy buddy;

    public Buddy getBuddy() {
        return buddy;
    }
}
