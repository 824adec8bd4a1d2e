package com.zalbenix.chat.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.util.GlideUtils;

/**
 * Shows a chat user's nick and avatar, looked up by user name.
 */
public class EaseUserUtils {

	/** Where avatars stored as a bare key live (the nearby list stores them so). */
	private static final String AVATAR_HOST = "http://static.app-host.example/";

	public static EaseUser getUserInfo(String username) {
		return username == null ? null : ChatHelper.getInstance().getUserInfo(username);
	}

	public static void setUserNick(Context context, String username, TextView textView) {
		if (textView == null) {
			return;
		}
		EaseUser user = getUserInfo(username);
		textView.setText(user != null ? user.getDisplayName() : username);
	}

	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		EaseUser user = getUserInfo(username);
		loadUserAvatar(context, user == null ? null : user.getAvatar(), imageView, username);
	}

	/** Avatar and nick from one look-up; textView may be null. */
	public static void setUserAvatarAndNick(Context context, String username, ImageView imageView, TextView textView) {
		EaseUser user = getUserInfo(username);
		loadUserAvatar(context, user == null ? null : user.getAvatar(), imageView, username);
		if (textView != null) {
			textView.setText(user != null ? user.getDisplayName() : username);
		}
	}

	public static void loadUserAvatar(Context context, String avatar, ImageView imageView, String username) {
		if (TextUtils.isEmpty(avatar)) {
			imageView.setImageResource(R.drawable.social_avatar);
			return;
		}
		String url = avatar.startsWith("http") ? avatar : AVATAR_HOST + avatar;
		GlideUtils.loadImageViewLoding(context, url, imageView, R.drawable.social_avatar);
	}
}
