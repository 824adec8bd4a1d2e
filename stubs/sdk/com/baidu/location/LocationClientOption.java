// Stand-in for the Baidu location SDK (not served here): what a LocationClient is asked for. Options that
// only tune the vendor's own positioning are accepted and change nothing here.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean openGps;
    int scanSpan;
    boolean needAddress;
    boolean needDescribe;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Reports repeat every span milliseconds from 1000 on; below that a start gives one report. */
    public void setScanSpan(int span) {
        this.scanSpan = span;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** The old form of setIsNeedAddress: "all" asks for the address. */
    public void setAddrType(String addrType) {
        this.needAddress = "all".equals(addrType);
    }

    public void setIsNeedLocationDescribe(boolean needDescribe) {
        this.needDescribe = needDescribe;
    }

    /** Positions are reported as Android holds them, whatever the coordinate type. */
    public void setCoorType(String coorType) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setPriority(int priority) {
    }

    public void setProdName(String prodName) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void disableCache(boolean disable) {
    }
}
