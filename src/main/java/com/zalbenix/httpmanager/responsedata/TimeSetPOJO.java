/*
 * Response body that adds one TimeValue to the fields of NetWorkResult. The value is null until
 * the setter stores one.
 */
package com.zalbenix.httpmanager.responsedata;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

public class TimeSetPOJO extends NetWorkResult{
    private TimeValue timeValue;

    public TimeValue getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(TimeValue timeValue) {
        this.timeValue = timeValue;
    }
}
