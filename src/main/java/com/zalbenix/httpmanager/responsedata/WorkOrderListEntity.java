package com.zalbenix.httpmanager.responsedata;

/**
 * One work order. type: 1 install, 2 repair, 3 data replacement; status: 1 and 2 unfinished,
 * 3 finished, 4 failed. conter holds the failure reason. The id travels as a String extra.
 */
public class WorkOrderListEntity {
    private String id;
    private Integer type;
    private Integer status;
    private String model;
    private String address;
    private String street;
    private String position;
    private String conter;

    public String getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public Integer getStatus() {
        return status;
    }

    public String getModel() {
        return model;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getPosition() {
        return position;
    }

    public String getConter() {
        return conter;
    }
}
