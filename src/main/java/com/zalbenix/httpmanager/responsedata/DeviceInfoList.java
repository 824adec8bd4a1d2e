/*
 * A serializable record for one device entry. It holds name, model, brand and logo strings,
 * numeric ids and status values, a device token, link and picture strings, and a repair status.
 * There is no logic here; each field is read and written only through its own getter and setter.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

public class DeviceInfoList  implements Serializable {

	private String pt_name;

	private String logo;

	private String pt_model;

	private String brandname;

	private String circleid;

	/**
	 * Int fields that are never set read as 0, so a 0 cannot be told apart from a value that was
	 * never supplied.
	 */
	private int id;

	private int deviceid;

	private int status;

	private int onlinestat;

	private int devstatus;

	/**
	 * Stored as given. Nothing in this class reads or checks the token.
	 */
	private String deviceToken;

	private int flag;

	//跳转外链地址
	private String webUrl;
	private String href;
	private String pic;
	//保修状态
	private Integer repairstatus;

	/**
	 * Boxed Integer, unlike the other status fields, so it can be null when never set. Unboxing a
	 * null into an int throws a NullPointerException.
	 */
	public Integer getRepairstatus() {
		return repairstatus;
	}

	public void setRepairstatus(Integer repairstatus) {
		this.repairstatus = repairstatus;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public int getOnlinestat() {
		return onlinestat;
	}

	public void setOnlinestat(int onlinestat) {
		this.onlinestat = onlinestat;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(int deviceid) {
		this.deviceid = deviceid;
	}

	public int getDevstatus() {
		return devstatus;
	}

	public void setDevstatus(int devstatus) {
		this.devstatus = devstatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCircleid() {
		return circleid;
	}

	public void setCircleid(String circleid) {
		this.circleid = circleid;
	}

	public String getPt_name() {
		return pt_name;
	}

	public void setPt_name(String pt_name) {
		this.pt_name = pt_name;
	}

	public String getPt_model() {
		return pt_model;
	}

	public void setPt_model(String pt_model) {
		this.pt_model = pt_model;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

}
