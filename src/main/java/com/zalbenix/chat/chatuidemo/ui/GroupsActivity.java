package com.zalbenix.chat.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.zalbenix.R;
import com.zalbenix.chat.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat groups the user is in; a tap opens the group chat.
 */
public class GroupsActivity extends BaseActivity {

	/** The open instance, refreshed when the groups change. */
	public static GroupsActivity instance;

	private final List<EMGroup> groups = new ArrayList<EMGroup>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat_list);
		instance = this;
		EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle(getString(R.string.group_chat));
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
				startActivity(new Intent(GroupsActivity.this, ChatActivity.class)
						.putExtra("chatType", 2)
						.putExtra("userId", groups.get(position).getGroupId()));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		groups.clear();
		groups.addAll(EMClient.getInstance().groupManager().getAllGroups());
		names.clear();
		for (EMGroup group : groups) {
			names.add(group.getGroupName());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
