package com.example.yangxiaolong.commonlib.data;

import java.io.Serializable;

/**
 * Common part of the social API answers: returnCode "0000" is success.
 */
public class NetWorkResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String returnCode;

    private String returnMsg;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
