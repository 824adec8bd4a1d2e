/*
 * Lets the user look up a person by mobile number and send them a friend request. searchContact
 * sends a GET with the entered text, the session token and an action name. searchListener parses
 * the reply and, on code 2000, hands it to showSearchResult, which fills the list through
 * ContactAdapter. A row's button calls addContact, which checks the stored contact status and
 * sends the request on a worker thread. A connection listener closes the screen when the account
 * signs in elsewhere.
 */
package com.zalbenix.chat.chatuidemo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.zalbenix.R;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.task.MyInfoList;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.chat.easeui.widget.ResendConfirmDialog;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.httpmanager.responsedata.GetInfoPOJO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddContactActivity extends BaseActivity implements TextWatcher{
	@Bind(R.id.img_clear)
	ImageView imgClear;
	/**
	 * Emptying the field triggers onTextChanged, which hides this clear icon again.
	 */
	@OnClick(R.id.img_clear)
	public void clear(){
		editNote.setText("");
	}
	private EditText editNote;
	private TextView friendsTitle;
	private Button searchButton;
	private LinearLayout userLayout;
	private ProgressDialog progressDialog;
	private String username = null;
	private InputMethodManager inputMethodManager;
	private Context context;
	private ListView contactListView;
	private List<MyInfoList> contacts;
	private AddContactActivity.ContactAdapter adapter;
	private AddContactActivity.ConnectionListener connectionListener;

	/**
	 * The response is treated as a JSON string. Code 2000 shows the results, and any other code
	 * shows a failure toast.
	 */
	Response.Listener searchListener = new Response.Listener(){
		@Override
		public void onResponse(Object o) {
			parseResult((String)o);
		}
		public void parseResult(String o){
			Gson mGson = new Gson();
			GetInfoPOJO result = mGson.fromJson(o,GetInfoPOJO.class);
			if(result.getCode()==2000){
				showSearchResult(result);
			}else{
				Toast.makeText(AddContactActivity.this,"网络不稳定，查找失败",Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_add_contact);
		friendsTitle = (TextView) findViewById(R.id.add_list_friends);
		searchButton = (Button) findViewById(R.id.search);
		editNote = (EditText) findViewById(R.id.edit_note);
		// Binding runs after setContentView and before the text watcher is attached at the next
		// steps, so imgClear is set by the time onTextChanged can fire.
		ButterKnife.bind(this);
		String strAdd = getResources().getString(R.string.add_friend);
		friendsTitle.setText(strAdd);
		getResources().getString(R.string.user_name);
		userLayout = (LinearLayout) findViewById(R.id.ll_user);
		contacts = new ArrayList<>();
		editNote.addTextChangedListener(this);
		contactListView =( ListView) findViewById(R.id.list_item_add_contact);
		context = this;
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		connectionListener = new AddContactActivity.ConnectionListener();
		// Paired with the removal in onDestroy so the SDK does not keep calling into a finished
		// activity.
		EMClient.getInstance().addConnectionListener(connectionListener);
	}

	@Override
	protected void onDestroy() {
		EMClient.getInstance().removeConnectionListener(connectionListener);
		super.onDestroy();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			imgClear.setVisibility(View.VISIBLE);
		} else {
			imgClear.setVisibility(View.GONE);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * A null result shows a failure toast. A null or empty list detaches and drops the adapter, so
	 * the next non-empty search builds a fresh one. Otherwise the existing adapter just swaps in
	 * the new list.
	 */
	private void showSearchResult(GetInfoPOJO result){
		if(result!=null){
			contacts = result.getMyinfoList();
			if(contacts!=null && contacts.size()>0){
				if(adapter==null){
					adapter = new AddContactActivity.ContactAdapter(contacts);
					contactListView.setAdapter(adapter);
				}else{
					adapter.updateContacts(contacts);
				}
			}else{
				contactListView.setAdapter(null);
				adapter = null;
				Toast.makeText(AddContactActivity.this,"未搜索到好友",Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(AddContactActivity.this,"搜索失败",Toast.LENGTH_LONG).show();
		}
	}
	private String searchText = null;
	@OnClick(R.id.search)
	public void searchContact(View view) {
		searchText = searchButton.getText().toString();
		// Only acts when the button label equals the button_search string. Any other label makes
		// the click do nothing.
		if(getString(R.string.button_search).equals(searchText)){//搜索好友
			username = editNote.getText().toString();
			// Empty input shows a dialog and sends no request.
			if (TextUtils.isEmpty(username)) {
				new ResendConfirmDialog(this, R.string.Please_enter_a_username).show();
				return;
			}else{
				// request parameters are kept in the field inherited from BaseActivity
				params = new HashMap<>();
				params.put("mobile", username);
				params.put("safeToken", ChatSession.safeToken);
				params.put("action", "getFriendinfoByMobile");
				VolleyHttpClient.getInstance().get(context,params,"https://www.service.example:32086/app-api/api/app/getFriendinfoByMobile",searchListener);
			}
		}

	}

	/**
	 * Looks up the stored status for the uid. Status 1 or 3 shows the already-friend dialog, 5 or
	 * 6 shows the already-in-list dialog, and any other value, including no record, goes on to
	 * send the request.
	 */
	public void addContact(int uid,final String reason){
		Integer status = ContactDao.getInstance(context).getContactStatus(uid+"");
		if(status!=null&&(status==1||status==3)){
			new ResendConfirmDialog(this, R.string.This_user_is_already_your_friend).show();
			return;
		}else if(status!=null&&(status==5||status==6)){
			new ResendConfirmDialog(this, R.string.user_already_in_contactlist).show();
			return;
		}

		final String uid1 = uid+"";
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The SDK call runs on a new thread. Both outcomes return through runOnUiThread because
		// the progress dialog and toasts must be touched on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					//demo写死了个reason，实际应该让用户手动填入
					String s = getResources().getString(R.string.Add_a_friend);
					EMClient.getInstance().contactManager().addContact(uid1, s);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s1 = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							// The failure toast appends the exception message to the resource
							// text.
							Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();

	}

	@Override
	public void back(View view) {
		hideSoftKeyboard();
		finish();
	}

	/**
	 * Rows hold the search results. The item id is just the position.
	 */
	class ContactAdapter extends BaseAdapter{
		private List<MyInfoList> contacts = new ArrayList<>();
		public ContactAdapter(List<MyInfoList> contacts){
			this.contacts = contacts;
		}
		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in the view's tag instead of repeating the
			// findViewById lookups.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.add_item_list,null);
				holder.nameView = (TextView)convertView.findViewById(R.id.name);
				holder.indicatorButton = (Button) convertView.findViewById(R.id.indicator);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
				holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.rel_add);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final MyInfoList info = (MyInfoList)contacts.get(position);
			// Falls back to the mobile number only when the nickname is null. An empty nickname is
			// shown as-is.
			String name = info.getNickname()==null?info.getMobile():info.getNickname();
			holder.nameView.setText(name);
			holder.indicatorButton.setTag(position);
			EaseUserUtils.loadUserAvatar(context,info.getAvatar(),holder.avatarView,info.getUid()+"");
			// A new listener is set on every bind, so a recycled row always acts on the info for
			// its current position.
			holder.indicatorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int uid = info.getUid();
					final String nickname = info.getNickname();
					// Compares the row's uid, as a string, with the session uid, so the user
					// cannot send a request to themselves.
					if(!ChatSession.uid.equals(uid+"")){
						addContact(uid,nickname);
					}else{
						Toast.makeText(context,"不能添加自己为好友",Toast.LENGTH_LONG).show();
					}

				}
			});
			return convertView;
		}
		/**
		 * Replaces the list reference and redraws the rows.
		 */
		public void updateContacts(List<MyInfoList> contacts){
			this.contacts = contacts;
			this.notifyDataSetChanged();
		}
		class ViewHolder{
			TextView nameView;
			Button indicatorButton;
			ImageView avatarView;
			RelativeLayout addLayout;
		}
	}

	private class ConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 207 is ignored. 206 is the case the toast reports, the account signing in on
					// another device, and it returns to MainActivity and closes this screen. All
					// other codes do nothing.
					if (error == 207) {
						// removed user: nothing to do here
					} else if (error == 206) {
						Toast.makeText(AddContactActivity.this, "您的账号在另外一台设备上登录，您被迫下线", Toast.LENGTH_LONG).show();
						startActivity(new Intent(AddContactActivity.this, MainActivity.class));
						finish();
					}
				}
			});
		}
	}
}
