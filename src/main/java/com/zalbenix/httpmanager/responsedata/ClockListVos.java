/*
 * Holds one timer entry of a device, in the form the server sends and the client edits. The fields
 * from id to updtime mirror the server entry, and the fields from coid to outStatus only hold a
 * merged open-and-close row built on the client. Every field has a plain getter and setter with no
 * checks, so any format rules live in the code that fills it.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

/**
 * One timer entry of a device. flag: "1" weekly, "2" countdown, "3" calendar; type: "O" open, "C"
 * close; stime "HHmm"; repeat "1,2,..7" (Monday = 1) or "yyyy-MM-dd"; groupId pairs an open entry
 * with its close entry. coid to outStatus exist only on the client, where they hold a merged
 * open and close row.
 */
public class ClockListVos implements Serializable {

	private String id;
	private String deviceToken;
	/**
	 * Selects the kind of timer: "1" weekly, "2" countdown or "3" calendar, and so decides how
	 * repeat is read.
	 */
	private String flag;
	/**
	 * An "O" entry and a "C" entry sharing a groupId make one schedule.
	 */
	private String type;
	/**
	 * Four digits "HHmm", so "0730" is 07:30 and "2315" is 23:15; stored as text and never parsed
	 * here.
	 */
	private String stime;
	/**
	 * For a weekly timer, "1,3,5" means Monday, Wednesday and Friday, and "7" means Sunday. For a
	 * calendar timer, it holds a "yyyy-MM-dd" date.
	 */
	private String repeat;
	private int status;
	private String success;
	private int dptId;
	private int seq;
	/**
	 * Boxed, so an absent groupId stays null instead of turning into 0.
	 */
	private Long groupId;
	/**
	 * The creation and update times are boxed and stay null when absent.
	 */
	private Integer ctime;
	private Integer updtime;
	/**
	 * From here down the fields are client-only and are used to build one row out of an open entry
	 * and a close entry.
	 */
	private String coid;
	private String ccid;
	private String openTime;
	private String closeTime;
	/**
	 * Primitive ints, so they read 0 until set.
	 */
	private int openStatus;
	private int closeStatus;
	private String openDate;
	private String closeDate;
	/**
	 * Also client-only, and 0 until set.
	 */
	private int outStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public int getDptId() {
		return dptId;
	}

	public void setDptId(int dptId) {
		this.dptId = dptId;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Long getGroupId() {
		return groupId;
	}

	/**
	 * Accepts null, matching the boxed field.
	 */
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Integer getCtime() {
		return ctime;
	}

	public void setCtime(Integer ctime) {
		this.ctime = ctime;
	}

	public Integer getUpdtime() {
		return updtime;
	}

	public void setUpdtime(Integer updtime) {
		this.updtime = updtime;
	}

	public String getCoid() {
		return coid;
	}

	public void setCoid(String coid) {
		this.coid = coid;
	}

	public String getCcid() {
		return ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public int getOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(int openStatus) {
		this.openStatus = openStatus;
	}

	public int getCloseStatus() {
		return closeStatus;
	}

	public void setCloseStatus(int closeStatus) {
		this.closeStatus = closeStatus;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(String closeDate) {
		this.closeDate = closeDate;
	}

	public int getOutStatus() {
		return outStatus;
	}

	public void setOutStatus(int outStatus) {
		this.outStatus = outStatus;
	}
}
