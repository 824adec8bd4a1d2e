package com.zalbenix.chat.chatuidemo.db;

import android.content.Context;

/**
 * The greetings between nearby users, in table "new_friend_talk_msgs" (same columns as the
 * invitations; fromNearBy holds the type).
 */
public class InviteMessageDao extends ChatDao {

	public InviteMessageDao(Context context) {
		super(context, "new_friend_talk_msgs");
	}
}
