package com.zalbenix.chat.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.zalbenix.R;
import com.zalbenix.chat.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The open chat rooms; a tap joins the room's chat.
 */
public class PublicChatRoomsActivity extends BaseActivity {

	private final List<EMChatRoom> rooms = new ArrayList<EMChatRoom>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat_list);
		EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle(getString(R.string.chat_room));
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new ArrayAdapter<String>(this, R.layout.em_row_group, R.id.name, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(PublicChatRoomsActivity.this, ChatActivity.class)
						.putExtra("chatType", 3)
						.putExtra("userId", rooms.get(position).getId()));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		rooms.clear();
		rooms.addAll(EMClient.getInstance().chatroomManager().getAllChatRooms());
		names.clear();
		for (EMChatRoom room : rooms) {
			names.add(room.getName());
		}
		adapter.notifyDataSetChanged();
	}
}
