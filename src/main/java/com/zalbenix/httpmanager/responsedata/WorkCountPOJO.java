/*
 * Response body holding three int counts: install, repair and dataReplace. Each has a plain getter
 * and setter, on top of BaseResult's fields.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

public class WorkCountPOJO extends BaseResult{
    /**
     * Package-private fields, so they default to 0 when never set.
     */
    int install;
    int repair;
    int dataReplace;

    public int getInstall() {
        return install;
    }

    public void setInstall(int install) {
        this.install = install;
    }

    public int getRepair() {
        return repair;
    }

    public void setRepair(int repair) {
        this.repair = repair;
    }

    public int getDataReplace() {
        return dataReplace;
    }

    public void setDataReplace(int dataReplace) {
        this.dataReplace = dataReplace;
    }
}
