/*
 * Carries one scode string alongside the BaseResult fields.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

public class GetVCodePOJO extends BaseResult {

	private String scode;

	public String getScode() {
		return scode;
	}

	public void setScode(String scode) {
		this.scode = scode;
	}

}
