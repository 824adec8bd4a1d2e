/*
 * Lists the stored invitation entries read from a ChatDao, reusing the chat list layout. Each
 * onResume reloads the whole list from the dao, sets the stored unread count to zero and redraws.
 * Rows show the group name for group entries and otherwise the nickname or sender id, with a
 * status line built by describe. Tapping a friend entry opens FriendsInfoActivity with the
 * sender's id, name and avatar and whether the request is still pending; tapping a group entry
 * does nothing.
 */
package com.zalbenix.chat.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.chat.chatuidemo.db.ChatDao;
import com.zalbenix.chat.chatuidemo.domain.InviteMessage;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.chat.easeui.widget.EaseTitleBar;
import com.zalbenix.jkyssocial.adapter.ItemHolder;
import com.zalbenix.jkyssocial.adapter.SimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend and group invitations; opening it marks them read, and a friend request opens the
 * sender's profile where it can be accepted.
 */
public class NewFriendsMsgActivity extends BaseActivity {

	private final List<InviteMessage> messages = new ArrayList<InviteMessage>();
	private ChatDao dao;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat_list);
		((EaseTitleBar) findViewById(R.id.title_bar)).setTitleWithBack(getString(R.string.Application_and_notify), this);
		dao = new ChatDao(this);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new SimpleListAdapter<InviteMessage>(this, messages, R.layout.em_row_invite_msg) {
			@Override
			public void bindView(ItemHolder holder, InviteMessage message) {
				View row = holder.getRootView();
				// Group entries show the group name; otherwise an empty nickname falls back to the
				// sender id, e.g. nickname "" and from "u42" shows "u42".
				String name = message.getGroupId() != null ? message.getGroupName()
						: TextUtils.isEmpty(message.getNickname()) ? message.getFrom() : message.getNickname();
				((TextView) row.findViewById(R.id.name)).setText(name);
				((TextView) row.findViewById(R.id.message)).setText(describe(message));
				EaseUserUtils.loadUserAvatar(NewFriendsMsgActivity.this, message.getAvatar(),
						(ImageView) row.findViewById(R.id.avatar), message.getFrom());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InviteMessage message = messages.get(position);
				// Group entries have no profile to open, so taps on them are ignored.
				if (message.getGroupId() != null) {
					return;
				}
				// isInvited is true only for BEINVITEED, so the profile screen can offer to accept
				// the request.
				startActivity(new Intent(NewFriendsMsgActivity.this, FriendsInfoActivity.class)
						.putExtra("userId", message.getFrom())
						.putExtra("userName", message.getNickname())
						.putExtra("userAvatar", message.getAvatar())
						.putExtra("isInvited", message.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED));
			}
		});
	}

	/** Lists the stored invitations again: one accepted meanwhile is gone. */
	@Override
	protected void onResume() {
		super.onResume();
		// The list is refilled in place, since it is the same list object handed to the adapter.
		messages.clear();
		messages.addAll(dao.getMessagesList());
		// Opening the screen counts as reading: the stored unread count goes to zero on every
		// resume.
		dao.saveUnreadMessageCount(0);
		adapter.notifyDataSetChanged();
	}

	private String describe(InviteMessage message) {
		// A null status gives an empty line, because a switch on a null enum would throw
		// NullPointerException.
		if (message.getStatus() == null) {
			return "";
		}
		switch (message.getStatus()) {
			case BEINVITEED:
				return getString(R.string.Request_to_add_you_as_a_friend)
						+ (TextUtils.isEmpty(message.getReason()) ? "" : "：" + message.getReason());
			case BEAGREED:
				return getString(R.string.Has_agreed_to_your_friend_request);
			case BEAPPLYED:
				return getString(R.string.Apply_to_the_group_of) + message.getGroupName();
			case GROUPINVITATION_ACCEPTED:
				return getString(R.string.accept_join_group) + message.getGroupName();
			// default covers GROUPINVITATION_DECLINED, the only constant left, and any constant
			// added later.
			default:
				return getString(R.string.refuse_join_group) + message.getGroupName();
		}
	}
}
