/*
 * Response wrapper extending BaseResult that holds one WorkOrderListEntity. It starts as a new
 * instance, so the getter returns non-null unless a setter passes null.
 */
package com.zalbenix.advertiser;

import com.zalbenix.base.BaseResult;
import com.zalbenix.httpmanager.responsedata.WorkOrderListEntity;

public class WorkOrderEntity extends BaseResult {
    WorkOrderListEntity workOrderListEntity = new WorkOrderListEntity();

    public WorkOrderListEntity getWorkOrderListEntity() {
        return workOrderListEntity;
    }

    public void setWorkOrderListEntity(WorkOrderListEntity workOrderListEntity) {
        this.workOrderListEntity = workOrderListEntity;
    }

}
