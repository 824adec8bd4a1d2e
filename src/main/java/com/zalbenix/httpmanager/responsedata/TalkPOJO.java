package com.zalbenix.httpmanager.responsedata;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

/**
 * Answer of findMessage and fetchTalks (the greetings between nearby users).
 */
public class TalkPOJO extends NetWorkResult {
}
