/*
 * Serializable record of one repair company: its id, name, address, contact person and contact
 * phone, all strings read through getters only.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

public class RepairCompanyPOJO implements Serializable {

	private String repairId;
	private String company;
	private String address;
	private String contactperson;
	private String contactphone;

	public String getRepairId() {
		return repairId;
	}

	public String getCompany() {
		return company;
	}

	public String getAddress() {
		return address;
	}

	public String getContactperson() {
		return contactperson;
	}

	public String getContactphone() {
		return contactphone;
	}
}
