/*
 * Shows the SDK's blacklist in alphabetical order and lets the user remove an entry from a
 * long-press context menu. onContextItemSelected maps the pressed row to a username and calls
 * removeFromBlacklist. That method calls the SDK on a worker thread, then on the UI thread either
 * drops the name from the adapter or shows a failure toast. Each row shows the avatar and nickname
 * looked up by username.
 */
package com.zalbenix.chat.chatuidemo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zalbenix.R;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;

import java.util.Collections;
import java.util.List;

/**
 * 黑名单列表页
 */
public class BlacklistActivity extends Activity{
	private ListView blacklistView;
	private BlacklistAdapter adapter;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.em_activity_black_list);
		blacklistView=(ListView) findViewById(R.id.list);
		
		//获取黑名单列表 
		List<String> blacklist=EMClient.getInstance().contactManager().getBlackListUsernames();
		// The list is sorted in place before it backs the adapter. With a null list no adapter is
		// set and the list stays empty.
		if(blacklist!=null){
			Collections.sort(blacklist);
			// getView inflates ease_row_contact itself, so the resource id given to the
			// ArrayAdapter constructor is not used for these rows.
			adapter=new BlacklistAdapter(BlacklistActivity.this,1,blacklist);
			blacklistView.setAdapter(adapter);
		}
		// Registering makes a long press on a row open the menu built in onCreateContextMenu.
		registerForContextMenu(blacklistView);
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.em_remove_from_blacklist, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == R.id.remove) {
			// The long-pressed row's position indexes straight into the adapter's sorted list.
			AdapterView.AdapterContextMenuInfo menuInfo= (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			String username=adapter.getItem(menuInfo.position);
			removeFromBlacklist(username);
			ret = true;
		} else {
			ret = super.onContextItemSelected(item);
		}
		return ret;
	}
	
	void removeFromBlacklist(final String username){
		final ProgressDialog pd=new ProgressDialog(this);
		pd.setMessage(getString(R.string.be_removing));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
            
            public void run() {
                try {
                    // The SDK call runs off the UI thread. The dialog is dismissed on the UI
                    // thread whether it succeeds or throws.
                    EMClient.getInstance().contactManager().removeUserFromBlackList(username);
                    runOnUiThread(new Runnable() {
	            		public void run() {
	            			pd.dismiss();
	            			// ArrayAdapter.remove deletes the name from the backing list and
	            			// refreshes the view, so the row disappears without reloading the
	            			// blacklist.
	            			adapter.remove(username);
	            		}
	                });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                		public void run() {
                			pd.dismiss();
                			// A duration of 0 equals Toast.LENGTH_SHORT.
                			Toast.makeText(getApplicationContext(), R.string.Removed_from_the_failure, 0).show();
                		}
                    });
                }
            }
        }).start();
	}
	
	
	private class BlacklistAdapter extends ArrayAdapter<String>{

		public BlacklistAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as-is, and only its avatar and nickname are set again for
			// the new position.
			if(convertView==null){
				convertView=View.inflate(getContext(), R.layout.ease_row_contact, null);
			}
			
			String username=getItem(position);
			TextView nameTextview=(TextView) convertView.findViewById(R.id.name);
			ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			//设置用户头像
			EaseUserUtils.setUserAvatar(BlacklistActivity.this,username,avatarView);
			//设置用户昵称
			EaseUserUtils.setUserNick(BlacklistActivity.this,username,nameTextview);
			return convertView;
		}
	}
	
	
	public void back(View view) {
		finish();
	}
}
