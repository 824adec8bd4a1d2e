package com.zalbenix.chat.chatuidemo;

/**
 * The signed-in user's session, shared by the chat and social screens.
 */
public class ChatSession {

	public static String uid;
	public static String token;
	public static String safeToken;
	public static String nickname;
	public static String mobile;
	public static String qq;
	public static String weixin;
	public static String avatarUrl;
}
