/*
 * Pairs two ClockListVos values, one for the open time and one for the close time, each read and
 * set on its own.
 */
package com.zalbenix.httpmanager.responsedata;

public class ClockListData {

	private ClockListVos openTimevalue;

	public ClockListVos getOpenTimevalue() {
		return openTimevalue;
	}

	public void setOpenTimevalue(ClockListVos openTimevalue) {
		this.openTimevalue = openTimevalue;
	}

	public ClockListVos getCloseTimevalue() {
		return closeTimevalue;
	}

	public void setCloseTimevalue(ClockListVos closeTimevalue) {
		this.closeTimevalue = closeTimevalue;
	}

	private ClockListVos closeTimevalue;

}
