/*
 * A serializable NetWorkResult subclass that carries a list of ClockListVos entries.
 */
package com.zalbenix.httpmanager.responsedata;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.io.Serializable;
import java.util.List;

public class ClockListVosPOJO extends NetWorkResult implements Serializable {

	/**
	 * Package-private, so code in this package can reach the list without going through the
	 * accessors.
	 */
	List<ClockListVos> clockListVos;

	public List<ClockListVos> getClockListVos() {
		return clockListVos;
	}

	public void setClockListVos(List<ClockListVos> clockListVos) {
		this.clockListVos = clockListVos;
	}

}
