package com.zalbenix.diary;

import com.zalbenix.base.BaseResult;

/**
 * Reply of addOrUpdDiary: the diary's id on the server and its share code. workOrder/update
 * answers with the same shape.
 */
public class UpDairyResposon extends BaseResult {
    private int serverid;
    private String shareCode;

    public int getServerid() {
        return serverid;
    }

    public String getShareCode() {
        return shareCode;
    }
}
