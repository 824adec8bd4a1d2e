/*
 * Sorts work-order entities into three maps by order type. Type 1 goes to installs, 2 to repairs,
 * 3 to dataReplaces. Inside each map, entities go into one of three lists by status, under the
 * keys "unfinish", "finish" and "fail". addWorkOrders feeds each entity to addWorkOrderListEntity,
 * which picks one of three private add methods. Each add method builds its map lazily on first use
 * and reuses the same lists afterwards, so entities pile up across calls. The setters can replace
 * a map wholesale, and later add calls then read their lists from the map they were given.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkOrderListResponse extends BaseResult{
    /**
     * Null until the first entity of its type is added or the setter runs. Once built by an add
     * method, it always holds all three keys.
     */
    private HashMap<String,ArrayList<WorkOrderListEntity>> installs;
    private HashMap<String,ArrayList<WorkOrderListEntity>> repairs;
    private HashMap<String,ArrayList<WorkOrderListEntity>> dataReplaces;

    /**
     * A null or empty list does nothing. Entities are routed one by one in list order, so that
     * order is kept inside each bucket.
     */
    public void addWorkOrders(List<WorkOrderListEntity> list){
        if(list!=null && list.size()>0){
            for (WorkOrderListEntity entity : list){
                addWorkOrderListEntity(entity);
            }
        }
    }

    /**
     * Entities that are null, have a null type, or have a type other than 1, 2 or 3 are dropped
     * silently. Example: type 2 with status 3 ends up in repairs under "finish".
     */
    public void addWorkOrderListEntity(WorkOrderListEntity entity){
        if(entity==null || entity.getType()==null){
            return;
        }

        if(entity.getType().intValue()== 1){
            //安装工单
           addInstalls(entity);
        }else if(entity.getType().intValue()== 2){
            //维修工单
            addRepairs(entity);
        }else if(entity.getType().intValue()== 3){
            //换卡工单
            addDataReplaces(entity);
        }
    }

    /**
     * Status 1 or 2 goes to "unfinish", 3 to "finish", 4 to "fail". Any other status adds nothing,
     * though the three lists are still stored. The status must be non-null, since intValue() is
     * called on it.
     */
    private void addInstalls(WorkOrderListEntity entity){
        ArrayList<WorkOrderListEntity> unfinishList;
        ArrayList<WorkOrderListEntity> finishList;
        ArrayList<WorkOrderListEntity> failList;
        if(installs==null){
            installs = new HashMap<>();
            unfinishList = new ArrayList<>();
            finishList = new ArrayList<>();
            failList = new ArrayList<>();
        }else {
            // Reuses the lists already in the map, so each call adds to what earlier calls stored.
            unfinishList = installs.get("unfinish");
            finishList = installs.get("finish");
            failList = installs.get("fail");
        }
        if(entity.getStatus().intValue()==1 || entity.getStatus().intValue()==2){
            //未完成
            unfinishList.add(entity);
        }else if(entity.getStatus().intValue()==3){
            //已完成
            finishList.add(entity);
        }else if(entity.getStatus().intValue()==4){
            //已失败
            failList.add(entity);
        }

        // Storing all three keys on every call means that after the first call the map holds each
        // key, including buckets that are still empty. A reader can then get any key and receive a
        // list.
        installs.put("unfinish",unfinishList);
        installs.put("finish",finishList);
        installs.put("fail",failList);
    }

    /**
     * Same steps as addInstalls, applied to the repairs map.
     */
    private void addRepairs(WorkOrderListEntity entity){
        ArrayList<WorkOrderListEntity> unfinishList;
        ArrayList<WorkOrderListEntity> finishList;
        ArrayList<WorkOrderListEntity> failList;
        if(repairs==null){
            repairs = new HashMap<>();
            unfinishList = new ArrayList<>();
            finishList = new ArrayList<>();
            failList = new ArrayList<>();
        }else {
            unfinishList = repairs.get("unfinish");
            finishList = repairs.get("finish");
            failList = repairs.get("fail");
        }
        if(entity.getStatus().intValue()==1 || entity.getStatus().intValue()==2){
            //未完成
            unfinishList.add(entity);
        }else if(entity.getStatus().intValue()==3){
            //已完成
            finishList.add(entity);
        }else if(entity.getStatus().intValue()==4){
            //已失败
            failList.add(entity);
        }

        repairs.put("unfinish",unfinishList);
        repairs.put("finish",finishList);
        repairs.put("fail",failList);
    }

    /**
     * Same steps as addInstalls, applied to the dataReplaces map.
     */
    private void addDataReplaces(WorkOrderListEntity entity){
        ArrayList<WorkOrderListEntity> unfinishList;
        ArrayList<WorkOrderListEntity> finishList;
        ArrayList<WorkOrderListEntity> failList;
        if(dataReplaces==null){
            dataReplaces = new HashMap<>();
            unfinishList = new ArrayList<>();
            finishList = new ArrayList<>();
            failList = new ArrayList<>();
        }else {
            unfinishList = dataReplaces.get("unfinish");
            finishList = dataReplaces.get("finish");
            failList = dataReplaces.get("fail");
        }
        if(entity.getStatus().intValue()==1 || entity.getStatus().intValue()==2){
            //未完成
            unfinishList.add(entity);
        }else if(entity.getStatus().intValue()==3){
            //已完成
            finishList.add(entity);
        }else if(entity.getStatus().intValue()==4){
            //已失败
            failList.add(entity);
        }

        dataReplaces.put("unfinish",unfinishList);
        dataReplaces.put("finish",finishList);
        dataReplaces.put("fail",failList);
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in later add calls.
     */
    public HashMap<String, ArrayList<WorkOrderListEntity>> getInstalls() {
        return installs;
    }

    /**
     * Replaces the whole map. Later calls to addInstalls take their lists from this map under
     * "unfinish", "finish" and "fail".
     */
    public void setInstalls(HashMap<String, ArrayList<WorkOrderListEntity>> installs) {
        this.installs = installs;
    }

    public HashMap<String, ArrayList<WorkOrderListEntity>> getRepairs() {
        return repairs;
    }

    public void setRepairs(HashMap<String, ArrayList<WorkOrderListEntity>> repairs) {
        this.repairs = repairs;
    }

    public HashMap<String, ArrayList<WorkOrderListEntity>> getDataReplaces() {
        return dataReplaces;
    }

    public void setDataReplaces(HashMap<String, ArrayList<WorkOrderListEntity>> dataReplaces) {
        this.dataReplaces = dataReplaces;
    }
}
