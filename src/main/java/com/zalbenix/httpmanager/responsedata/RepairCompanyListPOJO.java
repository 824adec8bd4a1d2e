/*
 * Response body that adds a list of RepairCompanyPOJO entries to BaseResult's fields.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.List;

public class RepairCompanyListPOJO extends BaseResult{
    /**
     * Package-private, so classes in this package can read or replace the list without the getter.
     */
    List<RepairCompanyPOJO> repairCompanyBodyList;

    public List<RepairCompanyPOJO> getRepairCompanyBodyList() {
        return repairCompanyBodyList;
    }

    public void setRepairCompanyBodyList(List<RepairCompanyPOJO> repairCompanyBodyList) {
        this.repairCompanyBodyList = repairCompanyBodyList;
    }
}
