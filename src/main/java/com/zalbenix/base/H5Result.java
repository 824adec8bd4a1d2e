package com.zalbenix.base;

import java.io.Serializable;

/**
 * Answer of the device-cloud link service: returnCode 2000 is success, returnMsg tells why not.
 */
public class H5Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private int returnCode;
	private String returnMsg;

	public int getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}
}
