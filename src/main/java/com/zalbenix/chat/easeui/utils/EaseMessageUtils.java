/*
 * Static helpers that map the app's numeric chat type to the SDK conversation type, build
 * big-expression text messages, check external storage and turn a message into a one-line digest.
 */
package com.zalbenix.chat.easeui.utils;

import android.content.Context;
import android.os.Environment;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.zalbenix.R;

/**
 * Helpers for chat messages: conversation types, big-expression messages and message digests.
 */
public class EaseMessageUtils {

	/** chatType 1 single, 2 group, 3 chat room. */
	public static EMConversation.EMConversationType getConversationType(int chatType) {
		if (chatType == 2) {
			return EMConversation.EMConversationType.GroupChat;
		}
		// Any value other than 2 or 3, such as 0 or 1, gives a single chat.
		return chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
	}

	public static EMMessage createExpressionMessage(String toChatUsername, String expressioName, String identityCode) {
		// The body is the name in brackets, e.g. "smile" gives "[smile]"; the attributes below
		// mark it as a big expression.
		EMMessage message = EMMessage.createTxtSendMessage("[" + expressioName + "]", toChatUsername);
		// The id attribute is set only when a code is given; the flag is always set.
		if (identityCode != null) {
			message.setAttribute("em_expression_id", identityCode);
		}
		message.setAttribute("em_is_big_expression", true);
		return message;
	}

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** One line that stands for the message in lists and notifications. */
	public static String getMessageDigest(EMMessage message, Context context) {
		if (message == null) {
			return "";
		}
		switch (message.getType()) {
			case IMAGE:
				return context.getString(R.string.chat_digest_picture);
			case VOICE:
				return context.getString(R.string.chat_digest_voice);
			case LOCATION:
				// The label is followed directly by the address, with no separator.
				return context.getString(R.string.chat_digest_location)
						+ ((EMLocationMessageBody) message.getBody()).getAddress();
			default:
				return ((EMTextMessageBody) message.getBody()).getMessage();
		}
	}
}
