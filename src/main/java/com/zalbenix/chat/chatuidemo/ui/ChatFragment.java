/*
 * Subclasses EaseChatFragment and registers itself as its listener, so the base fragment's taps
 * and long presses come back here. A tap on a user opens FriendsInfoActivity. A message action
 * plays a voice file, shows an image full screen through Glide, or opens the map for a location. A
 * long press on text copies it. The MediaPlayer is the only state: each new voice releases the
 * previous player, and onDestroy releases the last one.
 */
package com.zalbenix.chat.chatuidemo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.zalbenix.R;
import com.zalbenix.chat.easeui.ui.EaseBaiduMapActivity;
import com.zalbenix.chat.easeui.ui.EaseChatFragment;
import com.zalbenix.chat.easeui.widget.chatrow.ChatRowProvider;

import java.io.File;
import java.io.IOException;

/**
 * The app's chat screen: EaseChatFragment with the app's answers to taps on users and
 * messages (profile, play a voice, show a picture or a place, copy a text).
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.ChatListener {

	private MediaPlayer player;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setChatListener(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSendMessage(EMMessage message) {
	}

	@Override
	public void onItemClick(String username) {
		Intent intent = new Intent(getActivity(), FriendsInfoActivity.class);
		intent.putExtra("userId", username);
		intent.putExtra("isFromChat", true);
		startActivity(intent);
	}

	@Override
	public void onMessageAction(boolean enabled, View v, EMMessage message) {
		switch (message.getType()) {
			case VOICE:
				// Plays the message's local file path, not a remote URL.
				playVoice(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
				break;
			case IMAGE:
				// The image sits alone in a plain full-screen dialog with no close button, so Back
				// dismisses it.
				Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				ImageView image = new ImageView(getActivity());
				Glide.with(this).load(new File(((EMImageMessageBody) message.getBody()).getLocalUrl())).into(image);
				dialog.setContentView(image);
				dialog.show();
				break;
			case LOCATION:
				EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
				startActivity(new Intent(getActivity(), EaseBaiduMapActivity.class)
						.putExtra("latitude", body.getLatitude())
						.putExtra("longitude", body.getLongitude())
						.putExtra("address", body.getAddress()));
				break;
			default:
				break;
		}
	}

	private void playVoice(String path) {
		// Only one voice plays at a time: the previous player is released, which stops it, before
		// a new one is made.
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			// prepare is synchronous and blocks the calling thread until the file is ready.
			player.prepare();
			player.start();
		} catch (IOException e) {
			// Only IOException is caught; the unprepared player then stays in the field until the
			// next voice or onDestroy releases it.
			Toast.makeText(getActivity(), R.string.chat_voice_play_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onExtendMenuItem(int itemId, View view) {
		return false;
	}

	/** A long press on a text copies it. */
	@Override
	public boolean onMessageLongClick(EMMessage message) {
		if (message.getType() != EMMessage.Type.TXT) {
			return false;
		}
		// clipboard comes from the base fragment; only text messages are copied and answered with
		// true.
		clipboard.setText(((EMTextMessageBody) message.getBody()).getMessage());
		Toast.makeText(getActivity(), R.string.chat_copied, Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public ChatRowProvider getChatRowProvider() {
		return null;
	}

	@Override
	public void onToGroupDetails() {
	}

	@Override
	public void onDestroy() {
		// Releases the player of the last voice, if any, so playback does not outlive the screen.
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
