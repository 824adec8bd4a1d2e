/*
 * Shows one conversation's messages in a ListView inside a SwipeRefreshLayout, which callers get
 * through the getters to handle the pull for older messages. init stores the peer and chat type,
 * installs the adapter and loads. Each refresh variant reloads the conversation's messages from
 * the chat SDK, marks them read, redraws, then places the selection. The adapter builds sent and
 * received rows from two layouts, with time lines, avatars, nicks, content by type and send
 * status. Clicks go to the item listener.
 */
package com.zalbenix.chat.easeui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.zalbenix.R;
import com.zalbenix.chat.easeui.utils.EaseMessageUtils;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.chat.easeui.utils.EmojiTextParser;
import com.zalbenix.chat.easeui.widget.chatrow.ChatRowProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of one conversation, pulled down to load older ones.
 */
public class EaseChatMessageList extends RelativeLayout {

	public interface MessageListItemClickListener {
		void onUserAvatarClick(String username);

		void onResendClick(EMMessage message);

		void onBubbleClick(boolean enabled, View v, EMMessage message);

		boolean onBubbleLongClick(EMMessage message);
	}

	/** A time line is shown above a message that follows the one before by more than this. */
	private static final long TIME_GAP = 5 * 60 * 1000;

	private final ListView listView;
	private final SwipeRefreshLayout swipeRefreshLayout;
	private String toChatUsername;
	private int chatType;
	private boolean showUserNick;
	private MessageListItemClickListener itemClickListener;
	/**
	 * The adapter's data; refresh rebuilds it in place.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	public EaseChatMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
		listView = (ListView) findViewById(R.id.list);
	}

	public void init(String toChatUsername, int chatType, ChatRowProvider rowProvider) {
		this.toChatUsername = toChatUsername;
		this.chatType = chatType;
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		refreshSelectLast();
	}

	public void setShowUserNick(boolean showUserNick) {
		this.showUserNick = showUserNick;
	}

	public void setItemClickListener(MessageListItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	/** Reloads the conversation's loaded messages, which are then read. */
	public void refresh() {
		// Before init there is no adapter, so the call does nothing.
		if (adapter == null) {
			return;
		}
		messages.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				EaseMessageUtils.getConversationType(chatType), true);
		if (conversation != null) {
			// Copies the messages the conversation currently holds and marks them all read, so a
			// reload also clears its unread state.
			messages.addAll(conversation.getAllMessages());
			conversation.markAllMessagesAsRead();
		}
		adapter.notifyDataSetChanged();
	}

	public void refreshSelectLast() {
		refresh();
		// Selects the last row, the end of the list.
		listView.setSelection(messages.size() - 1);
	}

	public void refreshSeekTo(int position) {
		refresh();
		// Selects the given row after reloading, for callers that need a position other than the
		// end.
		listView.setSelection(position);
	}

	private class MessageAdapter extends BaseAdapter {
		private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// There are two row types, 0 for sent and 1 for received. A recycled convertView
			// therefore always comes from the layout its message needs, which getView relies on
			// when it inflates only for null.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return messages.get(position).direct() == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EMMessage message = messages.get(position);
			boolean sent = message.direct() == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						sent ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message, parent, false);
			}
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			EMMessage previous = position == 0 ? null : messages.get(position - 1);
			// The first row always shows a time line; later rows show it only after a gap over
			// TIME_GAP. E.g. messages at 10:00, 10:03 and 10:09 show, hide, show, and a gap of
			// exactly 5 minutes hides it.
			if (previous == null || message.getMsgTime() - previous.getMsgTime() > TIME_GAP) {
				timestamp.setText(timeFormat.format(new Date(message.getMsgTime())));
				timestamp.setVisibility(VISIBLE);
			} else {
				timestamp.setVisibility(GONE);
			}

			ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
			// Sent rows show the signed-in user, received rows the sender.
			final String from = sent ? EMClient.getInstance().getCurrentUser() : message.getFrom();
			TextView nick = (TextView) convertView.findViewById(R.id.tv_userid);
			if (nick != null) {
				nick.setVisibility(showUserNick ? VISIBLE : GONE);
			}
			EaseUserUtils.setUserAvatarAndNick(getContext(), from, avatar, nick);
			// Listeners are set again on each bind, since a recycled row would otherwise report
			// the message it showed before.
			avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onUserAvatarClick(from);
					}
				}
			});

			bindContent(convertView, message);

			View bubble = convertView.findViewById(R.id.bubble);
			bubble.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onBubbleClick(true, v, message);
					}
				}
			});
			bubble.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return itemClickListener != null && itemClickListener.onBubbleLongClick(message);
				}
			});

			View progress = convertView.findViewById(R.id.progress_bar);
			View failed = convertView.findViewById(R.id.msg_status);
			// Status and resend are shown only in rows whose layout has a progress view.
			if (progress != null) {
				// Shows progress while sending and the failure icon on failure; tapping that icon
				// asks to resend.
				progress.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
				failed.setVisibility(message.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
				failed.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onResendClick(message);
						}
					}
				});
			}
			return convertView;
		}

		private void bindContent(View row, EMMessage message) {
			TextView content = (TextView) row.findViewById(R.id.tv_chatcontent);
			ImageView image = (ImageView) row.findViewById(R.id.iv_chatimage);
			// Visibility is reset first because a recycled row may last have shown an image.
			image.setVisibility(GONE);
			content.setVisibility(VISIBLE);
			switch (message.getType()) {
				case IMAGE:
					content.setVisibility(GONE);
					image.setVisibility(VISIBLE);
					// Loads the local thumbnail file, with a placeholder until it is decoded.
					Glide.with(getContext()).load(new File(((EMImageMessageBody) message.getBody()).thumbnailLocalPath()))
							.placeholder(R.drawable.ease_default_image).into(image);
					break;
				case VOICE:
					content.setText(getContext().getString(R.string.chat_voice_length,
							((EMVoiceMessageBody) message.getBody()).getLength()));
					break;
				case LOCATION:
					content.setText(((EMLocationMessageBody) message.getBody()).getAddress());
					break;
				default:
					SpannableStringBuilder text = new SpannableStringBuilder();
					// A "content" attribute that is present and not empty is shown as its own line
					// above the message text.
					String note = message.getStringAttribute("content", null);
					if (!TextUtils.isEmpty(note)) {
						text.append(note).append('\n');
					}
					// Emoji codes in the text are shown as icons.
					text.append(EmojiTextParser.parse(getContext(), ((EMTextMessageBody) message.getBody()).getMessage()));
					content.setText(text, TextView.BufferType.SPANNABLE);
					break;
			}
		}
	}
}
