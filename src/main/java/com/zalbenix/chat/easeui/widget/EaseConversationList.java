/*
 * Shows chat conversations, one row each, with the partner's avatar and name, the unread count, an
 * emoji-rendered digest of the last message and its time. init wraps the given list in a
 * SimpleListAdapter that sends every ease_row_chat_history row to bindRow, which sets all four
 * parts each time. getItem reads through the same adapter, so it and refresh both depend on init
 * having run first.
 */
package com.zalbenix.chat.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.zalbenix.R;
import com.zalbenix.chat.easeui.utils.EaseMessageUtils;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.chat.easeui.utils.EmojiTextParser;
import com.zalbenix.jkyssocial.adapter.ItemHolder;
import com.zalbenix.jkyssocial.adapter.SimpleListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The list of conversations: who, the last message, its time and the unread count.
 */
public class EaseConversationList extends ListView {

	/**
	 * Month-day and 24-hour time with no year; one instance is reused for every row.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	private SimpleListAdapter<EMConversation> adapter;

	public EaseConversationList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<EMConversation> conversations) {
		adapter = new SimpleListAdapter<EMConversation>(getContext(), conversations, R.layout.ease_row_chat_history) {
			@Override
			public void bindView(ItemHolder holder, EMConversation conversation) {
				bindRow(holder.getRootView(), conversation);
			}
		};
		setAdapter(adapter);
	}

	/**
	 * Sets every field on each call, so whatever a row showed before is replaced.
	 */
	private void bindRow(View row, EMConversation conversation) {
		EaseUserUtils.setUserAvatarAndNick(getContext(), conversation.conversationId(),
				(ImageView) row.findViewById(R.id.avatar), (TextView) row.findViewById(R.id.name));
		TextView unread = (TextView) row.findViewById(R.id.unread_msg_number);
		// The count text is set even when it is 0, and only the visibility decides whether it
		// shows.
		int count = conversation.getUnreadMsgCount();
		unread.setText(String.valueOf(count));
		// INVISIBLE rather than GONE, so the badge keeps its space and the row layout does not
		// shift.
		unread.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
		EMMessage last = conversation.getLastMessage();
		TextView message = (TextView) row.findViewById(R.id.message);
		TextView time = (TextView) row.findViewById(R.id.time);
		// A conversation with no last message gets empty digest and time fields rather than
		// keeping the text the row held before.
		if (last != null) {
			// The digest text is run through EmojiTextParser and stored as spannable so the emoji
			// spans survive.
			message.setText(EmojiTextParser.parse(getContext(), EaseMessageUtils.getMessageDigest(last, getContext())),
					TextView.BufferType.SPANNABLE);
			time.setText(timeFormat.format(new Date(last.getMsgTime())));
		} else {
			message.setText("");
			time.setText("");
		}
	}

	/**
	 * Valid only after init, since it reads the adapter init creates.
	 */
	public EMConversation getItem(int position) {
		return adapter.getItem(position);
	}

	/** Shows the conversations anew (before init there is nothing to show). */
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
