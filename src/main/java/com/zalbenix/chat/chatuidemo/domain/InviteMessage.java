/*
 * Plain holder for one invitation entry, with a getter and setter for each field and no logic of
 * its own. A group entry carries groupId and groupName, and the list screen tests groupId against
 * null to tell group entries from friend ones.
 */
package com.zalbenix.chat.chatuidemo.domain;

/**
 * A friend or group invitation, or a greeting from the nearby list (type "1" greeted me,
 * "2" I greeted).
 */
public class InviteMessage {

	/**
	 * Where the entry stands; BEINVITEED is the one state the list screen treats as a request the
	 * user can still accept.
	 */
	public enum InviteMesageStatus {
		BEINVITEED, BEAGREED, BEAPPLYED, GROUPINVITATION_ACCEPTED, GROUPINVITATION_DECLINED
	}

	private String from;
	private long time;
	private String reason;
	private String avatar;
	private String nickname;
	private InviteMesageStatus status;
	/**
	 * Non-null marks a group entry: the list shows groupName for it and ignores taps on it.
	 */
	private String groupId;
	private String groupName;
	private String groupInviter;
	private String type;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupInviter() {
		return groupInviter;
	}

	public void setGroupInviter(String groupInviter) {
		this.groupInviter = groupInviter;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
