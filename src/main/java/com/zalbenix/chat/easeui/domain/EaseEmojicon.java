package com.zalbenix.chat.easeui.domain;

/**
 * One emoji of the chat input menu: its icon and the text code it stands for in a message.
 * A big expression also has an identity code and is sent as a message of its own.
 */
public class EaseEmojicon {

	private final int icon;
	private final String emojiText;
	private final String identityCode;

	public EaseEmojicon(int icon, String emojiText, String identityCode) {
		this.icon = icon;
		this.emojiText = emojiText;
		this.identityCode = identityCode;
	}

	public int getIcon() {
		return icon;
	}

	public String getEmojiText() {
		return emojiText;
	}

	public String getIdentityCode() {
		return identityCode;
	}
}
