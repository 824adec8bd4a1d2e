/*
 * Extends the library contact list with a header row of entries (application item, groups, chat
 * rooms and a hidden robot entry), a loading view and a long-press menu for deleting or
 * blacklisting a contact. Contacts come from ChatModel.getContactList, and refreshList also
 * switches the application item's indicator using ChatDao's unread count. Deleting a contact
 * queues a server request, removes the contact through the chat SDK and ContactDao on a worker
 * thread, and deletes its stored messages. Listeners are added to ChatHelper in setupListeners and
 * removed in onDestroy.
 */
package com.zalbenix.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.chat.chatuidemo.ChatModel;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.chatuidemo.db.ChatDao;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.httpmanager.request.JsonPostRequest;
import com.zalbenix.chat.chatuidemo.ui.AddContactActivity;
import com.zalbenix.chat.chatuidemo.ui.FriendsInfoActivity;
import com.zalbenix.chat.chatuidemo.ui.GroupsActivity;
import com.zalbenix.chat.chatuidemo.ui.NewFriendsMsgActivity;
import com.zalbenix.chat.chatuidemo.ui.PublicChatRoomsActivity;
import com.zalbenix.chat.chatuidemo.ui.RobotsActivity;
import com.zalbenix.chat.chatuidemo.widget.ContactItemView;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.chat.easeui.widget.EaseTitleBar;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class ContactListFragment extends EaseContactListFragment {
	private static final String TAG = ContactListFragment.class.getSimpleName();
	private ContactItemView applicationItem;
	private ContactStatusListener connectionListener;
	private GroupChangeListener groupListener;
	private ContactChangeListener contactListener;
	/**
	 * Built in setupHeader; until then refreshList does nothing.
	 */
	ChatModel chatModel;
	private View headerView;
	private View loadingView;
	

	/**
	 * flag of being loaded
	 */
	private boolean loaded = false;

	/**
	 * Rebuilt on every delete, it holds the form fields of the delFriend request.
	 */
	HashMap<String, String> deleteParams ;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// These inherited fields must be assigned before setupHeader and setupListeners run,
		// because those methods use titleBar and the list state.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);

		keyValueDBService = App.getInstence().getKeyValueDBService();
		uid = App.getInstence().getUid();
		token = App.getInstence().getToken();

		setupHeader();
		setupListeners();

	}


	@SuppressLint("InflateParams")
	@Override
	protected void setupHeader() {
		super.setupHeader();
		// setupHeader can run more than once, so the previous header is removed to avoid adding a
		// second copy to the list.
		if(headerView!=null){
			listView.removeHeaderView(headerView);
		}
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.em_contacts_header, null);
		HeaderClickListener headerClickListener = new HeaderClickListener();
		applicationItem = (ContactItemView) headerView.findViewById(R.id.application_item);
		applicationItem.setOnClickListener(headerClickListener);
		headerView.findViewById(R.id.group_item).setOnClickListener(headerClickListener);
		headerView.findViewById(R.id.chat_room_item).setOnClickListener(headerClickListener);
		headerView.findViewById(R.id.robot_item).setOnClickListener(headerClickListener);
		// The robot entry keeps its click listener but is hidden, so it cannot be tapped.
		headerView.findViewById(R.id.robot_item).setVisibility(View.GONE);
		listView.addHeaderView(headerView);
		loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.em_layout_loading_data, null);
		contentContainer.addView(loadingView);	
		titleBar.setVisibility(View.GONE);
		// Created here so that setupListeners, which runs next, can read the contact list.
		chatModel = new ChatModel(getActivity());
		registerForContextMenu(listView);
	}

	@Override
	public void refreshList(){

		if(chatModel!= null){
			//聊天用户
			Map<String, EaseUser> contacts = chatModel.getContactList();
			// A Hashtable result is cloned (a shallow copy), so the list works on a snapshot
			// instead of the live map; any other Map type is used as it is.
			setContactsMap(contacts instanceof Hashtable ? (Map<String, EaseUser>) ((Hashtable<String, EaseUser>) contacts).clone() : contacts);


			
			super.refreshList();  

			// Created on the first refresh and reused by later ones.
			if(chatDao == null){
				chatDao = new ChatDao(getActivity());
			}
			if (applicationItem != null) {
				// Any unread count above 0 shows the indicator, so 3 shows it and 0 hides it.
				int local = chatDao.getUnreadCount();  
				if(local > 0) {
					//有新的朋友邀请
					applicationItem.showUnreadIndicator();
				}else{
					//无朋友邀请
					applicationItem.hideUnreadIndicator();
				}
			}

		}
		
	}


	private ChatDao chatDao;

	/**
	 * update unread count
	 */
	public void updateContactBadge(int flag) {
		// Does nothing until setupHeader has built the header and its applicationItem.
		if (applicationItem != null) {
			if (flag>0) {
				applicationItem.showUnreadIndicator();
			} else {
				applicationItem.hideUnreadIndicator();
			}
		}
	}


	@Override
	protected void setupListeners() {


		titleBar.setRightImageResource(R.drawable.em_add);
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), AddContactActivity.class));
			}
		});

		// Sets the same snapshot as refreshList before the base class wires up its own listeners.
		Map<String, EaseUser> contacts = chatModel.getContactList();
		setContactsMap(contacts instanceof Hashtable ? (Map<String, EaseUser>) ((Hashtable<String, EaseUser>) contacts).clone() : contacts);
		super.setupListeners();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// Visitors get the login dialog instead of the contact's details.
				if(App.getInstence().checkVistor())
				{
					App.getInstence().showLoginDialog(getActivity());
				}else{
					// ListView.getItemAtPosition goes through the header-wrapped adapter, so the
					// position already counts the header row.
					String username = ((EaseUser) listView.getItemAtPosition(position)).getUsername();
					startActivity(new Intent(getActivity(), FriendsInfoActivity.class).putExtra("userId", username));

				}


			}
		});
		// Each listener is kept in a field so that onDestroy can remove the same instance from
		// ChatHelper.
		connectionListener = new ContactStatusListener();
		ChatHelper.getInstance().addConnectionListener(connectionListener);

		groupListener = new GroupChangeListener(); 
		ChatHelper.getInstance().addContactListener(groupListener);



		contactListener = new ContactChangeListener();
		ChatHelper.getInstance().getProfileCache().addListener(contactListener);


		// The loading view is hidden once friends are synced. It is shown only when friends are
		// not yet synced but groups are loaded; in every other case it stays as inflated.
		if(ChatHelper.getInstance().isFriendsSynced()){
			loadingView.setVisibility(View.GONE);
		}else{
			if(ChatHelper.getInstance().isGroupsLoaded()){
				loadingView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();
		if(connectionListener != null){
			ChatHelper.getInstance().removeConnectionListener(connectionListener);
			connectionListener = null;
		}
		if(groupListener != null){
			ChatHelper.getInstance().removeContactListener(groupListener);
		}

		if(contactListener !=null){
			ChatHelper.getInstance().getProfileCache().removeListener(contactListener);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Stores the long-pressed contact in selectedUser and selectedUsername, which
		// onContextItemSelected reads. The cast works because the menu is registered for listView.
		AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		selectedUser = (EaseUser) listView.getItemAtPosition(adapterContextMenuInfo.position);
		selectedUsername = selectedUser.getUsername();
		getActivity().getMenuInflater().inflate(R.menu.em_context_contact_list, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns true for delete and blacklist; every other item is passed to the base class.
		boolean isDeleted = true;
		if (item.getItemId() == R.id.delete_contact) {
			try {


				deleteParams = new HashMap<String, String>();

				// Uses ChatSession's uid and token, not the uid and token fields set in
				// onActivityCreated.
				deleteParams.put("uid", ChatSession.uid);
				deleteParams.put("friendid", selectedUser.getUsername());
				deleteParams.put("safeToken", ChatSession.token);
				deleteParams.put("action","delFriend");

				JsonPostRequest request = new JsonPostRequest("https://api.example:32086/app-api/api/app/delFriend", new Response.Listener() {

					@Override
					public void onResponse(Object response) {

						JSONObject json = (JSONObject) response;

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("====", error.getMessage(), error);
					}
				}, deleteParams);


				// The request is only queued, and the local deletion starts at once without
				// waiting for the server's answer.
				App.getInstence().getRequestQueue().add(request);
				deleteContact2(selectedUser);  
				//手动在DB中  将好友删除。
				ChatDao chatDao = new ChatDao(getActivity());
				// Stored messages for this username are removed right away on the UI thread,
				// independent of whether the SDK delete later succeeds.
				chatDao.deleteMessage(selectedUser.getUsername());


			} catch (Exception e) {
				e.printStackTrace();
			}




		}else if(item.getItemId() == R.id.add_to_blacklist){
			moveToBlacklist(selectedUsername);
		}else{
			isDeleted = super.onContextItemSelected(item);
		}
		return isDeleted;
	}

	/**
	 * delete contact
	 */
	public void deleteContact2(final EaseUser tobeDeleteUser) {
		// Shows a progress dialog that ignores outside touches, then deletes on a new thread:
		// first in the SDK, then in ContactDao. On success, the in-memory map and list are updated
		// on the UI thread; on any exception, the dialog is dismissed and a toast shows the
		// failure text followed by the exception message.
		String st1 = getResources().getString(R.string.deleting);
		final String st2 = getResources().getString(R.string.Delete_failed);
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Captured once so the worker thread still has this activity even if getActivity later
		// returns null after the fragment detaches.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMClient.getInstance().contactManager().deleteContact(tobeDeleteUser.getUsername());
					ContactDao.getInstance(activity).deleteContact(tobeDeleteUser.getUsername());

					activity.runOnUiThread(new Runnable() {
						public void run() {
							// Removes the user from ChatHelper's contact map and from the
							// displayed contactList, then redraws the list.
							ChatHelper.getInstance().getContacts().remove(tobeDeleteUser.getUsername());
							pd.dismiss();
							contactList.remove(tobeDeleteUser);
							contactListLayout.refresh();
						}
					});
				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(activity, st2 + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 联系用户的头部
	 *
	 */
	protected class HeaderClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {


			// Same login gate as the other screens: an empty uid, "-1000" or an empty token opens
			// the login dialog.
			if(TextUtils.isEmpty(ChatSession.uid) || "-1000".equals(ChatSession.uid)
					||TextUtils.isEmpty(ChatSession.token) ){

				App.getInstence().showLoginDialog(getActivity());
			}else {

				if (v.getId() == R.id.application_item) {
					startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
				} else if (v.getId() == R.id.group_item) {
					startActivity(new Intent(getActivity(), GroupsActivity.class));
				} else if (v.getId() == R.id.chat_room_item) {
					startActivity(new Intent(getActivity(), PublicChatRoomsActivity.class));
				} else if (v.getId() == R.id.robot_item) {
					startActivity(new Intent(getActivity(), RobotsActivity.class));

				}
			}
		}
	}

	/**
	 * These listener classes add no behaviour of their own; their instances are what get
	 * registered with ChatHelper and later removed.
	 */
	class ContactChangeListener implements ChatHelper.ChatListener {
	}

	class GroupChangeListener implements ChatHelper.ChatListener {
	}

	/**
	 * 连接状态listener
	 *
	 */
	class ContactStatusListener implements ChatHelper.ChatListener {
	}

}
