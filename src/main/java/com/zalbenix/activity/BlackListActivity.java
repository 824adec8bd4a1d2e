/*
 * Shows the chat contact blacklist. Usernames come from EMClient's contact manager, are sorted,
 * and are shown through BlackListAdapter. Each row's avatar and nickname are filled in by
 * EaseUserUtils. Tapping a row opens MyFriendsSpaceActivity for that user with request code 2.
 * When a result for that code comes back, the list is reloaded from the contact manager and a new
 * adapter is installed.
 */
package com.zalbenix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.zalbenix.R;
import com.zalbenix.adapter.MyFriendsSpaceActivity;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.List;

/**
 * 通讯录黑名单
 */
public class BlackListActivity extends TaskActivity {
    List<String> blackList;
    /**
     * Reassigned on every getView call, so it holds only the most recently bound row's layout.
     */
    RelativeLayout blackLayout;
    private ListView listView;
    private BlackListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_black_list);
        setTitle("通讯录黑名单");
        listView = (ListView) findViewById(R.id.mList_black);
        blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
        showBlackList(blackList);
    }

    public void showBlackList(List<String> blackList){
        if (blackList != null) {
            // Sorts the returned list object in place; for example, ["b", "a"] becomes ["a", "b"].
            Collections.sort(blackList);
            // Each call builds a new adapter instead of updating the old one. The resource id 1
            // goes to ArrayAdapter, but the overridden getView inflates myblacklistview for each
            // row instead.
            adapter = new BlackListAdapter(this,1, blackList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from request 2 reloads the blacklist.
        if (requestCode == 2) {
            blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
            showBlackList(blackList);
        }
    }

    private class BlackListAdapter extends ArrayAdapter<String>{
        public BlackListAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when there is no recycled row. The lookups below run for every row
                // because no holder is kept.
                convertView =  View.inflate(getContext(), R.layout.myblacklistview, null);
            }
            blackLayout = (RelativeLayout) convertView.findViewById(R.id.reline_black);
            final String friendId = getItem(position);
            // 设置好友头像和名字
            TextView tv = ((TextView)convertView.findViewById(R.id.name));
            CircleImageView iv = ((CircleImageView)convertView.findViewById(R.id.avatar));
            EaseUserUtils.setUserAvatarAndNick(BlackListActivity.this, friendId, iv, tv);
            // Read right after setUserAvatarAndNick, so it holds whatever text that call has put
            // in the view at this point.
            final String userName = tv.getText().toString();
            blackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BlackListActivity.this, MyFriendsSpaceActivity.class);
                    intent.putExtra("friendId", friendId);
                    intent.putExtra("userName",userName);
                    // Request code 2 matches the check in onActivityResult, which reloads the list
                    // when this screen returns.
                    startActivityForResult(intent, 2);
                }
            });
            return convertView;
        }
    }
}
