package com.zalbenix.chat.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalbenix.R;
import com.zalbenix.chat.chatuidemo.ChatModel;
import com.zalbenix.chat.chatuidemo.domain.RobotUser;
import com.zalbenix.chat.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat robots stored for this user; a tap opens a chat with the robot.
 */
public class RobotsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat_list);
		((EaseTitleBar) findViewById(R.id.title_bar)).setTitleWithBack(getString(R.string.robot_chat), this);
		final List<RobotUser> robots = new ArrayList<RobotUser>(new ChatModel(this).getRobotList().values());
		List<String> names = new ArrayList<String>();
		for (RobotUser robot : robots) {
			names.add(robot.getDisplayName());
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.em_row_group, R.id.name, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(RobotsActivity.this, ChatActivity.class)
						.putExtra("userId", robots.get(position).getUsername()));
			}
		});
	}
}
