package com.zalbenix.chat.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalbenix.R;
import com.zalbenix.chat.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of chats (the groups, the chat rooms, the robots), listed anew on each resume; a tap opens
 * the chat of the row with its chat type.
 */
public abstract class ChatListActivity extends BaseActivity {

	private final List<String> ids = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	protected abstract int getTitleRes();

	protected abstract int getChatType();

	/** Adds the id and the name of each chat of the list. */
	protected abstract void listChats(List<String> ids, List<String> names);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat_list);
		((EaseTitleBar) findViewById(R.id.title_bar)).setTitleWithBack(getString(getTitleRes()), this);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new ArrayAdapter<String>(this, R.layout.em_row_group, R.id.name, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(ChatListActivity.this, ChatActivity.class)
						.putExtra("chatType", getChatType())
						.putExtra("userId", ids.get(position)));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		ids.clear();
		names.clear();
		listChats(ids, names);
		adapter.notifyDataSetChanged();
	}
}
