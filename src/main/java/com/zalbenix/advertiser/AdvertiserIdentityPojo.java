package com.zalbenix.advertiser;

import com.zalbenix.base.BaseResult;

import java.util.ArrayList;

/**
 * Reply of adUser/type: the user's role codes ("1" advertiser, "2" installer, "4" water station,
 * "5" ad machine owner).
 */
public class AdvertiserIdentityPojo extends BaseResult {
    private ArrayList<String> list;

    public ArrayList<String> getList() {
        return list;
    }
}
