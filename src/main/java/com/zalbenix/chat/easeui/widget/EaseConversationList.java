package com.zalbenix.chat.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.zalbenix.R;
import com.zalbenix.chat.easeui.utils.EaseMessageUtils;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.chat.easeui.utils.EmojiTextParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The list of conversations: who, the last message, its time and the unread count.
 */
public class EaseConversationList extends ListView {

	private List<EMConversation> conversations;
	private final BaseAdapter adapter = new BaseAdapter() {
		private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return conversations == null ? 0 : conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
			}
			EMConversation conversation = conversations.get(position);
			EaseUserUtils.setUserAvatarAndNick(getContext(), conversation.conversationId(),
					(ImageView) convertView.findViewById(R.id.avatar), (TextView) convertView.findViewById(R.id.name));
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			int count = conversation.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			unread.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
			EMMessage last = conversation.getLastMessage();
			TextView message = (TextView) convertView.findViewById(R.id.message);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			if (last != null) {
				message.setText(EmojiTextParser.parse(getContext(), EaseMessageUtils.getMessageDigest(last, getContext())),
						TextView.BufferType.SPANNABLE);
				time.setText(timeFormat.format(new Date(last.getMsgTime())));
			} else {
				message.setText("");
				time.setText("");
			}
			return convertView;
		}
	};

	public EaseConversationList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<EMConversation> conversations) {
		this.conversations = conversations;
		setAdapter(adapter);
	}

	public EMConversation getItem(int position) {
		return conversations.get(position);
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
