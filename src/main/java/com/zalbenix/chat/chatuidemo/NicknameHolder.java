package com.zalbenix.chat.chatuidemo;

/**
 * The nickname last saved from the profile screen.
 */
public class NicknameHolder {

	public static String nickname;
}
