/*
 * Holds the status code, action name and message shared by server replies. The two checks compare
 * the code with the success value and the expired-session value; any other code counts as neither.
 */
package com.zalbenix.base;

import java.io.Serializable;

/**
 * Common part of every server answer: code 2000 is success, 100 is an expired session.
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The field is public as well as having a getter and setter. Until it is set it holds 0, which
	 * is neither success nor logout.
	 */
	public int code;

	protected String action;

	protected String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isResultSuccess() {
		return code == 2000;
	}

	public boolean isLogout() {
		return code == 100;
	}
}
