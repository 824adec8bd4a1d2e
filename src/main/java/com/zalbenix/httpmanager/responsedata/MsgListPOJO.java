/*
 * Response body that adds a list of InformMsg entries to the fields inherited from BaseResult,
 * exposed through one getter and setter pair.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;
import com.zalbenix.base.InformMsg;

import java.util.List;

public class MsgListPOJO extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List< InformMsg > informMsgList;

    public List< InformMsg > getInformMsgList ( ) {
        return informMsgList;
    }

    public void setInformMsgList ( List< InformMsg > informMsgList ) {
        this.informMsgList = informMsgList;
    }

    /**
     * Returns the same value as serialVersionUID, as a literal rather than a read of the field.
     */
    public static long getSerialversionuid ( ) {
        return 1L;
    }

}
