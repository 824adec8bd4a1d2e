/*
 * Play-statistics record extending BaseResult: resource id and name, cumulative plays, play date
 * and that day's plays, all held as strings and exposed through getters with no setters.
 */
package com.zalbenix.advertiser;

import com.zalbenix.base.BaseResult;

public class ShowTimesEntity extends BaseResult {
    private String id;//资源id
    private String sourceName;//资源名称
    private String sum;//累计播放
    private String date;//播放日期
    private String sunAll;//当天播放

    public String getSum() {
        return sum;
    }

    public String getDate() {
        return date;
    }

    public String getSunAll() {
        return sunAll;
    }

    public String getId() {
        return id;
    }

    public String getSourceName() {
        return sourceName;
    }
}
