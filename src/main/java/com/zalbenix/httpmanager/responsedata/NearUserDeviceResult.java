/*
 * Declares no members, so it carries only what NetWorkResult defines.
 */
package com.zalbenix.httpmanager.responsedata;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

public class NearUserDeviceResult extends NetWorkResult {

}
