/*
 * Implements each EMGroupChangeListener callback with an empty body. A subclass overrides only the
 * group events it reacts to and inherits no-ops for the rest. Being abstract, it is used through a
 * subclass.
 */
package com.zalbenix.chat.easeui.ui;

import com.hyphenate.EMGroupChangeListener;

import java.util.List;

/**
 * A group listener that ignores every event; subclasses handle the ones they need.
 */
public abstract class EaseGroupListener implements EMGroupChangeListener {

	/**
	 * Nothing happens for an event unless a subclass overrides its method; an override need not
	 * call super, since these bodies are empty.
	 */
	@Override
	public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
	}

	@Override
	public void onInvitationAccepted(String groupId, String invitee, String reason) {
	}

	@Override
	public void onInvitationDeclined(String groupId, String invitee, String reason) {
	}

	@Override
	public void onUserRemoved(String groupId, String groupName) {
	}

	@Override
	public void onGroupDestroyed(String groupId, String groupName) {
	}

	@Override
	public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
	}

	@Override
	public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
	}

	@Override
	public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
	}

	@Override
	public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
	}

	/**
	 * muteExpire is passed through unread here; only an override uses it.
	 */
	@Override
	public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
	}

	@Override
	public void onMuteListRemoved(String groupId, List<String> mutes) {
	}

	@Override
	public void onAdminAdded(String groupId, String administrator) {
	}

	@Override
	public void onAdminRemoved(String groupId, String administrator) {
	}

	@Override
	public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
	}

	@Override
	public void onMemberJoined(String groupId, String member) {
	}

	@Override
	public void onMemberExited(String groupId, String member) {
	}
}
