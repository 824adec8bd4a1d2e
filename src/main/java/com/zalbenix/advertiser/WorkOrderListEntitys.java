/*
 * Response wrapper extending BaseResult that holds a list of WorkOrderListEntity items. The list
 * starts empty rather than null, and the setter assigns the given list directly.
 */
package com.zalbenix.advertiser;

import com.zalbenix.base.BaseResult;
import com.zalbenix.httpmanager.responsedata.WorkOrderListEntity;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderListEntitys extends BaseResult {
    List<WorkOrderListEntity> workOrderListEntity = new ArrayList<WorkOrderListEntity>();

    public List<WorkOrderListEntity> getWorkOrderListEntity() {
        return workOrderListEntity;
    }

    public void setWorkOrderListEntity(List<WorkOrderListEntity> workOrderListEntity) {
        this.workOrderListEntity = workOrderListEntity;
    }
}
