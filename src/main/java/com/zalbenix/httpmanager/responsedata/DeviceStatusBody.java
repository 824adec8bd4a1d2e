/*
 * A serializable pair of integer status values, devstatus and onlinestatu, with plain accessors.
 * Each reads as 0 until it is set.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

public class DeviceStatusBody implements Serializable {

	private int devstatus;

	private int onlinestatu;


	public int getDevstatus() {
		return devstatus;
	}

	public void setDevstatus(int devstatus) {
		this.devstatus = devstatus;
	}

	public int getOnlinestatu() {
		return onlinestatu;
	}

	public void setOnlinestatu(int onlinestatu) {
		this.onlinestatu = onlinestatu;
	}

}
