/*
 * Shows a two-page pager: page 0 is a conversation list and page 1 is a contact list. A radio tab
 * group and the pager are kept in step by two listeners, and between them they keep currentTab
 * matching the visible page. The add and search buttons first check for a login on ChatSession.
 * When a local broadcast reports a contact or group change, the current page is refreshed. On
 * every resume, the stored uid is logged into the chat SDK unless the client has logged in before.
 * All setup happens in onActivityCreated, and onDestroy removes the receiver registered there.
 */
package com.zalbenix.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.BaseFragment;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.chatuidemo.ui.AddContactActivity;
import com.zalbenix.chat.chatuidemo.ui.GroupsActivity;
import com.zalbenix.chat.chatuidemo.ui.SearchchatFriendsActivity;
import com.zalbenix.chat.easeui.util.ActivityUtils;
import com.zalbenix.util.Const;

import java.util.ArrayList;
import java.util.List;

public class ChatConversationFragment extends BaseFragment implements View.OnClickListener {

	private ImageView addButton;
	private ConversationListFragment conversationListFragment;
	private ContactListFragment contactListFragment;

	private List<Fragment> fragments;
	private ViewPager viewPager;
	private ChatPagerAdapter pagerAdapter;
	private RadioGroup tabGroup;
	/**
	 * Index of the visible page, 0 or 1, and it starts at 0. Only TabCheckListener assigns it, and
	 * the broadcast receiver and onContextItemSelected read it to choose which child to forward
	 * to.
	 */
	private int currentTab;
	private RelativeLayout searchLayout;





	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conversation_head_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		
		 // When the saved state carries isConflict=true, nothing below runs, so the views,
		 // children, listeners and receiver fields all stay null.
		 if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			 return;
		 }
		 
		addButton = (ImageView) getView().findViewById(R.id.iv_right_add);
		viewPager = (ViewPager) getView().findViewById(R.id.chat_conversation_content);
		tabGroup = (RadioGroup) getView().findViewById(R.id.chat_conversation_group);
		searchLayout = (RelativeLayout) getView().findViewById(R.id.friend_search);

		conversationListFragment = new ConversationListFragment();
		contactListFragment = new ContactListFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(conversationListFragment);
		fragments.add(contactListFragment);


		// The child fragment manager ties both pages' lifecycles to this fragment rather than to
		// the activity.
		pagerAdapter = new ChatPagerAdapter(getChildFragmentManager(), fragments);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setAdapter(pagerAdapter);

		// At this point ContactListFragment.refreshList does nothing, because its chatModel is
		// only built later, in its own setupHeader.
		conversationListFragment.refresh();
		contactListFragment.refreshList();



		tabGroup.setOnCheckedChangeListener(new TabCheckListener());
		viewPager.setOnPageChangeListener(new PageChangeListener());

		try {
			// A limit of 2 keeps both pages alive while swiping, so neither child is destroyed and
			// rebuilt.
			viewPager.setOffscreenPageLimit(2);
		} catch (Exception e) {
			e.printStackTrace();
		}



		addButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		logoutIntent = new Intent("action_contact_logout");
		ChatHelper.getInstance().registerListeners();
		registerReceiver();


	}

	Intent logoutIntent ;
	
	private BroadcastReceiver receiver;
	private LocalBroadcastManager localBroadcastManager;

	private void registerReceiver(){

		// LocalBroadcastManager delivers only broadcasts sent inside this app process.
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		intentFilter.addAction("action_group_changed");
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// Only the page matching currentTab is refreshed; the hidden page keeps its old
				// data.
				if (currentTab == 0) {
					if (conversationListFragment != null) {
						conversationListFragment.refresh();
					}
				} else if (currentTab == 1) {
					if (contactListFragment != null) {
						contactListFragment.refreshList();
					}
				}

				// For a group change only, if the top activity is GroupsActivity, its static
				// instance's onResume is called directly so it reloads.
				if (intent.getAction().equals("action_group_changed")
						&& ActivityUtils.getTopActivityName(getActivity()).equals(GroupsActivity.class.getName())) {

					GroupsActivity.instance.onResume();
				}

			}
		};
		localBroadcastManager.registerReceiver(receiver, intentFilter);

	}

	private void unregisterReceiver(){

		// If onActivityCreated returned early for the conflict case, localBroadcastManager is null
		// here; the catch absorbs the resulting exception during onDestroy.
		try {
			localBroadcastManager.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Login gate used across these screens: an empty uid, the uid "-1000" or an empty token
		// shows the login dialog instead of opening either screen.
		if(TextUtils.isEmpty(ChatSession.uid) || "-1000".equals(ChatSession.uid)
				||TextUtils.isEmpty(ChatSession.token) ){
            App.getInstence().showLoginDialog(getActivity());
		}else {
			if (id == R.id.iv_right_add) {
				startActivity(new Intent(getActivity(), AddContactActivity.class));


			}else if(id == R.id.friend_search){

				startActivity(new Intent(getActivity(), SearchchatFriendsActivity.class));

		}

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Forwards the chosen item to the child for the current tab and then refreshes that child.
		// Returning true marks the event as handled, so it is not passed on to other fragments.
		if (currentTab == 0) {
			conversationListFragment.onContextItemSelected(item);
			conversationListFragment.refresh();
		} else {
			contactListFragment.onContextItemSelected(item);
			contactListFragment.refreshList();
		}
		
		return true;
	}

	/**
	 * refresh messages and contacts
	 */
	public void refreshPages(final int index) {
		// Runs on the UI thread so callers on other threads can use it. The index goes to
		// updateContactBadge, where any value above 0 shows the indicator and 0 or below hides it.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (conversationListFragment != null) {
					conversationListFragment.refresh();
				}
				if (contactListFragment != null) {
					contactListFragment.refreshList();
					contactListFragment.updateContactBadge(index);
				}

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}



	/**
	 * Serves the prebuilt fragments by position, so the list order fixes page 0 as conversations
	 * and page 1 as contacts.
	 */
	private class ChatPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public ChatPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int arg0) {
			Bundle data = new Bundle();
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	private class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			// chat_conversation_one maps to page 0 and chat_conversation_two to page 1; any other
			// id changes nothing.
			if (arg1 == R.id.chat_conversation_one) {
				viewPager.setCurrentItem(0);
				currentTab = 0;
			} else if (arg1 == R.id.chat_conversation_two) {
				viewPager.setCurrentItem(1);
				currentTab = 1;
			}

		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Checking the radio button fires TabCheckListener, which sets currentTab. This way
			// swiping and tapping both end with currentTab matching the page.
			switch (arg0) {
			case 0:
				tabGroup.check(R.id.chat_conversation_one);
				break;
			case 1:
				tabGroup.check(R.id.chat_conversation_two);
				break;
			default:
				break;
			}


		}
	}

	@Override
	public void onResume() {
		super.onResume();

	// Runs on every resume, so a login that failed or never happened is retried each time the
	// fragment returns.
	autoLogin();
	
	}

	/**
	 * 自动登录!!!
	 */
	private void autoLogin() {

		// The uid is read from the key-value store, not from ChatSession, and the password is the
		// single constant Const.HX_PWD. An empty uid or "-1000" skips login; otherwise login runs
		// only while isLoggedInBefore is false.
		String uid = App.getInstence().getKeyValueDBService().getValue("uid");
		String pwd = Const.HX_PWD;
		if(TextUtils.isEmpty(uid) || "-1000".equals(uid)){

		}else {
			if(!EMClient.getInstance().isLoggedInBefore()){

				loginChat(uid,pwd);
			}
		}
	}

	public void loginChat(String uid, String pwd){

		// On success, the work is posted to the main looper: groups and conversations are loaded
		// into memory, then HX_LOGIN_FLAG is stored as "1". On failure, "0" is stored straight
		// from the callback.
		EMClient.getInstance().login(uid, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {

				try {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {


							EMClient.getInstance().groupManager().loadAllGroups();
							EMClient.getInstance().chatManager().loadAllConversations();
							Log.d("main", "登录聊天服务器成功！");

							App.getInstence().getKeyValueDBService().put("HX_LOGIN_FLAG", "1");
						}
					});
				}catch (Exception e){
					e.printStackTrace();
				}

			}
			@Override
			public void onProgress(int progress, String status) {

			}
			@Override
			public void onError(int code, String message) {
				Log.d("main", "登录聊天服务器失败！");
				App.getInstence().getKeyValueDBService().put("HX_LOGIN_FLAG", "0");
			}
		});

	}


}
