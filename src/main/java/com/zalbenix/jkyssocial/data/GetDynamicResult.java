package com.zalbenix.jkyssocial.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

/**
 * Reply to a call on one post (pinning it in its circle); only the return code is read.
 */
public class GetDynamicResult extends NetWorkResult {
}
