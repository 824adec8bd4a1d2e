/*
 * Response body that adds one AppVersionBody to BaseResult's fields. The body is null until the
 * setter stores one.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

public class MyUpdateVision extends BaseResult {

    private AppVersionBody appVersionBody;

    public AppVersionBody getAppVersionBody() {
        return appVersionBody;
    }

    public void setAppVersionBody(AppVersionBody appVersionBody) {
        this.appVersionBody = appVersionBody;
    }

}
