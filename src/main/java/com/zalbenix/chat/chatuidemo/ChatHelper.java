/*
 * Keeps one process-wide helper that turns chat SDK contact and group events into local invite
 * records, contact status updates, notifications, local broadcasts and EventBus refresh posts. The
 * constructor gathers the application, the listener manager, the model, the broadcast manager and
 * two DAOs. registerListeners then attaches a group handler and a contact handler once per login.
 * An accepted friend request triggers an HTTP call whose response saves the returned friends and
 * records the acceptance. User, contact and robot lookups go through ChatModel and ContactDao,
 * gated on the SDK login and ChatSession credentials. Logout, whether it succeeds or fails, calls
 * resetState, which clears the flags and caches so listeners are registered again afterwards.
 */
package com.zalbenix.chat.chatuidemo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.chat.chatuidemo.db.ChatDao;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.domain.InviteMessage;
import com.zalbenix.chat.chatuidemo.domain.RobotUser;
import com.zalbenix.chat.chatuidemo.parse.FriList;
import com.zalbenix.chat.chatuidemo.parse.FriendListPOJO;
import com.zalbenix.chat.chatuidemo.parse.ProfileCache;
import com.zalbenix.chat.chatuidemo.task.MyInfoLoader;
import com.zalbenix.chat.easeui.controller.ChatListenerManager;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.chat.easeui.manager.ChatMessageManager;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.util.Const;
import com.zalbenix.util.MyInfoPOJO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatHelper {
	/**
	 * Created lazily by getInstance; the nested handlers reach the DAOs through getInstance() as
	 * well as through the outer instance.
	 */
	private static ChatHelper instance = null;

	public ChatListenerManager easeUiHelper;
	protected EMMessageListener messageListener = null;
	private ChatModel chatModel = null;
	private Map<String, RobotUser> robotUsers;
	/**
	 * Load and sync flags: resetState sets every one back to false, and only groupsLoaded and
	 * friendsSynced have getters.
	 */
	private boolean contactsLoaded = false;
	private boolean groupsLoaded = false;
	private boolean robotsLoaded = false;
	private boolean blacklistLoaded = false;
	private boolean friendsSynced = false;
	private boolean inviteSynced = false;
	private boolean profileSynced = false;
	/**
	 * Makes registerListeners attach handlers only once; resetState clears it so the next login
	 * registers them again.
	 */
	private boolean listenersRegistered;
	/**
	 * Kept so the previous group handler can be detached before a new one is added.
	 */
	private GroupChangeHandler groupChangeHandler;

	private App app;
	private String currentUsername;
	/**
	 * The add methods keep these lists free of null and of duplicates, judged by equals through
	 * contains.
	 */
	private List<ChatListener> contactListeners = new ArrayList<ChatListener>();
	private List<ChatListener> connectionListeners = new ArrayList<ChatListener>();
	public boolean connected;
	private ProfileCache profileCache;
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Per-contact status numbers: the contact handler writes 1 and 2, and friendStatus keeps a
	 * stored 3 or 5.
	 */
	public ContactDao contactStatusHelper;

	public boolean loggedOut;
	/**
	 * Invite record store; saveInviteMessage, isInvitePending and saveFriendInvite recreate it if
	 * it has been set to null.
	 */
	public ChatDao inviteMessageDao;

	/**
	 * app is fetched first because the model, the broadcast manager and both DAOs are built from
	 * it.
	 */
	private ChatHelper() {
		app = App.getInstence();
		easeUiHelper = ChatListenerManager.getInstance();
		chatModel = new ChatModel(app);
		localBroadcastManager = LocalBroadcastManager.getInstance(app);
		contactStatusHelper = ContactDao.getInstance(app);
		inviteMessageDao = new ChatDao(app);
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create a single instance.
	 */
	public static synchronized ChatHelper getInstance() {
		if (instance == null) {
			instance = new ChatHelper();
		}
		return instance;
	}

	/**
	 * 注册监听
	 */
	public void registerListeners() {

		// Any SDK exception is swallowed. If it is thrown before the flag is set,
		// listenersRegistered stays false and a later call tries again.
		try {
			if (!this.listenersRegistered) {
				// Detaching the old handler first keeps group events from reaching two handlers
				// after re-registration.
				if (groupChangeHandler != null) {
					EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeHandler);
				}
				groupChangeHandler = new GroupChangeHandler();
				EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeHandler);

				// A new contact handler is created on each registration pass.
				EMClient.getInstance().contactManager().setContactListener(new ContactChangeHandler());
				this.listenersRegistered = true;
			}
		}catch (Exception e){

		}

	}


	/**
	 * Each SDK contact callback is forwarded to a private handler that updates storage and
	 * notifies the UI.
	 */
	public class ContactChangeHandler implements EMContactListener {

		@Override
		public void onContactAdded(String username) {

			handleContactAdded(username);

		}


		@Override
		public void onContactInvited(String username, String reason) {
			handleContactInvited(username, reason);
		}


		@Override
		public void onContactDeleted(String username) {
			handleContactDeleted(username);
		}

		@Override
		public void onFriendRequestAccepted(String username) {
			handleFriendRequestAccepted(username);
		}

		@Override
		public void onFriendRequestDeclined(String username) {
			handleFriendRequestDeclined(username);
		}


		/**
		 * Sets status 1, drops the pending invite from this user, then broadcasts action "1",
		 * which also sends action_nearby_agree.
		 */
		private void handleContactAdded(String username) {
			ChatHelper.getInstance().contactStatusHelper.setContactStatus(username, 1);
			ChatHelper.getInstance().inviteMessageDao.deleteMessage(username);
			broadcastContactChanged("1", username);
			EventBus.getDefault().post(new RefreshEvent(5));
		}


		/**
		 * reason is passed on unchanged; the record is only saved after the profile lookup in
		 * saveFriendInvite calls back.
		 */
		private void handleContactInvited(final String username, String reason) {
			saveFriendInvite(username, reason);
		}

		/**
		 * Sets status 2 and drops the invite. Action "3" also sends action_nearby_delete.
		 */
		private void handleContactDeleted(String username) {
			ChatHelper.getInstance().contactStatusHelper.setContactStatus(username,2);
			ChatHelper.getInstance().inviteMessageDao.deleteMessage(username);
			broadcastContactChanged("3", username);
			EventBus.getDefault().post(new RefreshEvent(5));
		}

		/**
		 * Stores nothing and leaves contact status unchanged; action "2" also sends
		 * action_nearby_refuse.
		 */
		private void handleFriendRequestDeclined(String username) {
			Log.d(username, username + "拒绝了你的好友请求");
			EventBus.getDefault().post(new RefreshEvent(5));
			broadcastContactChanged("2", username);
		}

		/**
		 * Acceptance is confirmed with the server before anything is stored locally.
		 */
		private void handleFriendRequestAccepted(String username) {
			addFriendRemote(username);
		}

	}


	/**
	 * Loads the inviter's profile through MyInfoLoader, passing 1 as the first argument. In the
	 * callback it drops earlier friend invites from the same user, then saves a fresh BEINVITEED
	 * record carrying the inviter's avatar and nickname.
	 */
	private void saveFriendInvite(final String username, final String reason){


		MyInfoLoader.getInstance(App.getInstence()).loadMyInfo(1, username, new MyInfoLoader.Callback() {
			@Override
			public void onResult(int mask, int status, MyInfoPOJO infoPOJO) {
				// Any exception is logged, and then nothing is saved, shown or broadcast. This
				// includes one caused by a null infoPOJO or a null getMyinfo().
				try {
					if(getInstance().inviteMessageDao == null){
						getInstance().inviteMessageDao = new ChatDao(App.getInstence());
					}
					List<InviteMessage> messags = getInstance().inviteMessageDao.getMessagesList();

					// Only friend invites match, because they have a null group id; group records
					// from the same sender are never matches. A failed delete is printed and the
					// loop continues.
					for (InviteMessage message : messags) {
						if (message.getGroupId() == null && message.getFrom().equals(username)) {
							try {
								getInstance().inviteMessageDao.deleteMessage(username);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// 自己封装的javabean
					InviteMessage msg = new InviteMessage();
					msg.setFrom(username);
					msg.setTime(System.currentTimeMillis());
					msg.setReason(reason);
					msg.setAvatar(infoPOJO.getMyinfo().getAvatar());
					msg.setNickname(infoPOJO.getMyinfo().getNickname());
					Log.d("ChatHelper", username + "请求加你为好友,reason: " + reason);
					// 设置相应status
					msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
					// This text message is only passed to showMessageNotification, to carry the
					// notification text; it is given time 0.
					EMMessage cmdMsg = EMMessage.createTxtSendMessage(infoPOJO.getMyinfo().getNickname()+"申请加你为好友", username);
					cmdMsg.setMsgTime(0);
					getMessageManager().showMessageNotification(cmdMsg);

					// saveInviteMessage also passes 1 to saveUnreadMessageCount and notifies the
					// message manager.
					ChatHelper.getInstance().saveInviteMessage(msg);

					EventBus.getDefault().post(new RefreshEvent(5));

					// Action "4" has no nearby counterpart, so only action_contact_changed is
					// sent.
					broadcastContactChanged("4", username);
				}catch (Exception e){
					Log.e("ChatHelper", "saveFriendInvite failed for " + username, e);
				}
			}
		});
	}

	/**
	 * Always sends action_contact_changed with ACTION and username extras. For example, action "3"
	 * also sends action_nearby_delete carrying the same username, while "4" maps to null and sends
	 * only the first intent.
	 */
	private void broadcastContactChanged(String action, String fid) {
		Intent intent = new Intent("action_contact_changed");
		intent.putExtra("ACTION", action);
		intent.putExtra("username", fid);
		localBroadcastManager.sendBroadcast(intent);
		String nearbyAction = "1".equals(action) ? "action_nearby_agree" : "2".equals(action) ? "action_nearby_refuse"
				: "3".equals(action) ? "action_nearby_delete" : null;
		if (nearbyAction != null) {
			localBroadcastManager.sendBroadcast(new Intent(nearbyAction).putExtra("username", fid));
		}
	}

	/**
	 * Posts the add-friend request with the session uid and token. The response handler saves the
	 * friends it returns, then records and announces the acceptance.
	 */
	private void addFriendRemote(final String username) {
		final Map<String, String> params = new HashMap();

		params.put("uid", ChatSession.uid);
		params.put("friendid", username);
		params.put("safeToken", ChatSession.safeToken);
		params.put("action", "addfriend");
		params.put("clientType", "2");
		params.put("platform", "android");
		params.put("action", "addfriend");

		VolleyHttpClient.getInstance().post(App.getInstence(), params, "https://service.example:32086/app-api/api/app/addfriend", new Response.Listener() {
					@Override
					public void onResponse(Object object) {

						// The cast assumes Volley delivers the response body as a String.
						handleFriendResponse((String)object);



					}
					public void handleFriendResponse(String object) {

						// A null parse result skips the contact saving but still reaches the
						// invite handling below.
						FriendListPOJO resultObj = Const.GSON.fromJson(object.toString(), FriendListPOJO.class);

						if (resultObj != null) {
							// Contacts are saved only when the code is 2000; other codes fall
							// through to the invite step.
							if (2000 == resultObj.getCode()) {

								List<FriList> friLists = resultObj.getFriList();
								if (friLists.size() > 0) {
									for (int i = 0; i < friLists.size(); i++) {

										FriList friList = friLists.get(i);

										// The numeric fid becomes the string username key.
										// friendStatus keeps a stored 3 or 5 and otherwise saves
										// 1.
										EaseUser user = new EaseUser(friList.getFid() + "");
										user.setAvatar(friList.getAvatar());
										user.setNick(friList.getNickname());
										user.setMark(friList.getMark());
										user.setContactStatus(ChatHelper.getInstance().friendStatus(user.getUsername()));
										// Does nothing when the session credentials are missing;
										// see saveContact.
										ChatHelper.getInstance().saveContact(user);
									}
								}
							}
						}
						// Any stored invite from this user ends the handler, whatever its status
						// or group. No second acceptance record, notification or broadcast is
						// produced, although contacts saved above remain.
						List<InviteMessage> messags = getInstance().inviteMessageDao.getMessagesList();
						for (InviteMessage message : messags) {
							if (message.getFrom().equals(username)) {
								return;
							}
							// Logged only for records from other users, because a match has
							// already returned.
							Log.d("ChatHelper", message.getFrom());
						}

						// 自己封装的javabean
						InviteMessage msg = new InviteMessage();
						msg.setFrom(username);
						msg.setTime(System.currentTimeMillis());
						Log.d("ChatHelper", username + "同意了你的好友请求");
						msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
						ChatHelper.getInstance().saveInviteMessage(msg);

						// Uses the cached nickname when the user is known; otherwise it falls back
						// to the raw username.
						EaseUser easeUser = EaseUserUtils.getUserInfo(username);
						EMMessage cmdMsg = null;
						if (easeUser != null) {
							cmdMsg = EMMessage.createTxtSendMessage(easeUser.getNick() + "同意了你的好友请求", username);
						} else {
							cmdMsg = EMMessage.createTxtSendMessage(username + "同意了你的好友请求", username);
						}
						// Time 0 matches the friend-invite notification message above.
						cmdMsg.setMsgTime(0);

						getMessageManager().showMessageNotification(cmdMsg);
						broadcastContactChanged("1", username);
						EventBus.getDefault().post(new RefreshEvent(5));
					}


				});
	}


	/**
	 * save and notify invitation message
	 */
	public void saveInviteMessage(InviteMessage msg) {
		if(inviteMessageDao == null){
			inviteMessageDao = new ChatDao(app);
		}
		// Every save passes 1 to saveUnreadMessageCount. onNewMessage(null) prompts the message
		// manager without any chat message.
		inviteMessageDao.saveMessage(msg);
		inviteMessageDao.saveUnreadMessageCount(1);
		getMessageManager().onNewMessage(null);
	}


	/**
	 * 是否存在请求
	 */
	public boolean isInvitePending(String from, String groupId) {
		if(inviteMessageDao == null){
			inviteMessageDao = new ChatDao(app);
		}
		// True only for a record from the same sender, with status BEAPPLYED and the same group
		// id. onRequestToJoinReceived uses this to skip repeated applications.
		List<InviteMessage> msgs = inviteMessageDao.getMessagesList();
		for (InviteMessage msg : msgs) {
			if (msg.getFrom().equals(from)
					&& msg.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED && msg.getGroupId().equals(groupId)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Resolution order: the current user comes from the profile cache. Anyone else comes from the
	 * contacts map, then the robot map, then the database. Because getContacts returns an empty
	 * map when the session is gated, lookups then fall through to the database.
	 */
	public EaseUser getUserInfo(String username) {
		EaseUser user;
		if (username.equals(EMClient.getInstance().getCurrentUser())) {
			user = getProfileCache().getCurrentUserInfo();
		} else {
			user = getContacts().get(username);
			if (user == null && getRobotUsers() != null) {
				user = (EaseUser) getRobotUsers().get(username);
			}
			if (user == null) {
				user = ContactDao.getInstance(app).getContact(username);
			}
		}
		return user;
	}


	/**
	 * if ever logged in
	 */
	public boolean isLoggedIn() {
		// Delegates to the SDK's record of an earlier login.
		return EMClient.getInstance().isLoggedInBefore();
	}


	/**
	 * logout
	 *
	 * @param unbindDeviceToken whether you need unbind your device token
	 * @param callback          callback
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {

		// onLogoutStart is an empty hook run before the SDK logout. An exception thrown
		// synchronously here is only printed, and the callback is never invoked.
		try {
			onLogoutStart();
			Log.d("ChatHelper", "logout: " + unbindDeviceToken);
			EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

				@Override
				public void onSuccess() {
					Log.d("ChatHelper", "logout: onSuccess");
					// Local state is reset before the caller's callback runs, so the caller
					// already sees cleared caches.
					resetState();

					if (callback != null) {
						callback.onSuccess();
					}
				}

				@Override
				public void onProgress(int progress, String status) {
					if (callback != null) {
						callback.onProgress(progress, status);
					}
				}

				@Override
				public void onError(int code, String message) {
					Log.d("ChatHelper", "logout: onSuccess");

					// The error path resets too, so local state is cleared even when the SDK
					// logout fails.
					resetState();
					if (callback != null) {
						callback.onError(code, message);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}


	public ChatMessageManager getMessageManager() {

		// Messages, notifications and the activity stack are all handled by the shared
		// ChatListenerManager.
		return easeUiHelper.getMessageManager();
	}


	public ChatModel getChatModel() {
		return chatModel;
	}

	public EaseUser getUserFromDb(String username) {
		return ContactDao.getInstance(app).getContact(username);
	}


	/** The status a mutual friend is saved with: one already stored keeps a shield or blacklist (3, 5); the others are plain friends. */
	public int friendStatus(String username) {
		// Examples: a stored 5 returns 5, a stored 2 returns 1, and no stored status returns 1.
		Integer status = ContactDao.getInstance(App.getInstence()).getContactStatus(username);
		return status != null && (status == 3 || status == 5) ? status : 1;
	}

	public void saveContact(EaseUser user) {
		// Saves only when uid is non-empty and not "-1000" and safeToken is non-empty; otherwise
		// the user is dropped silently.
		if(!TextUtils.isEmpty(ChatSession.uid) && !"-1000".equals(ChatSession.uid) && !TextUtils.isEmpty(ChatSession.safeToken)) {
			chatModel.saveContact(user);
		}
	}

	public void updateContact(EaseUser user){
		// Same gate as saveContact, and it also writes through chatModel.saveContact.
		if(!TextUtils.isEmpty(ChatSession.uid) && !"-1000".equals(ChatSession.uid) && !TextUtils.isEmpty(ChatSession.safeToken)) {
			chatModel.saveContact(user);
		}
	}

	public Map<String, EaseUser> getContacts() {
		// When not logged in, or when the credentials are missing or uid is "-1000", a new empty
		// Hashtable is returned, so callers get no entries.
		if(!isLoggedIn() || TextUtils.isEmpty(ChatSession.uid) || "-1000".equals(ChatSession.uid) || TextUtils.isEmpty(ChatSession.safeToken)) {
			return new Hashtable<String, EaseUser>();
		}

		return  chatModel.getContactList();
	}

	/**
	 * set current username
	 */
	public void setCurrentUsername(String username) {
		this.currentUsername = username;
		// Stored both here and in the model.
		chatModel.setCurrentUserName(username);
	}

	public void setRobotUsers(Map<String, RobotUser> robotList) {
		robotUsers = robotList;
	}

	public Map<String, RobotUser> getRobotUsers() {
		// Loaded from the model on first use, but only while logged in; otherwise it stays null
		// unless setRobotUsers was called.
		if (isLoggedIn() && robotUsers == null) {
			robotUsers = chatModel.getRobotList();
		}
		return robotUsers;
	}
	
	public ProfileCache getProfileCache() {
		// Created on first use; resetState clears it rather than replacing it.
		if(profileCache == null){
			profileCache = new ProfileCache();
		}
		return profileCache;
	}

	void onLogoutStart() {
	}

	public void addConnectionListener(ChatListener connectionListener) {
		// A null listener is ignored, and so is one already present.
		if (connectionListener != null && !connectionListeners.contains(connectionListener)) {
			connectionListeners.add(connectionListener);
		}
	}

	public void removeConnectionListener(ChatListener connectionListener) {
		// Removes only a non-null listener that is present.
		if (connectionListener != null && connectionListeners.contains(connectionListener)) {
			connectionListeners.remove(connectionListener);
		}
	}

	public void addContactListener(ChatListener contactListener) {

		if (contactListener != null && !contactListeners.contains(contactListener)) {
			contactListeners.add(contactListener);
		}
	}

	public void removeContactListener(ChatListener contactListener) {
		if (contactListener != null && contactListeners.contains(contactListener)) {
			contactListeners.remove(contactListener);
		}
	}

	public boolean isGroupsLoaded() {
		return groupsLoaded;
	}

	public boolean isFriendsSynced() {
		return friendsSynced;
	}

	/**
	 * Resets the model's group, contact and blacklist sync flags so the next login syncs them
	 * again. It then clears robots and the profile cache and closes the contact database.
	 */
	synchronized void resetState() {

		contactsLoaded = false;
		groupsLoaded = false;
		robotsLoaded = false;

		chatModel.setGroupsSynced(false);
		chatModel.setContactsSynced(false);
		chatModel.setBlacklistSynced(false);

		blacklistLoaded = false;
		friendsSynced = false;
		inviteSynced = false;
		profileSynced = false;
		listenersRegistered = false;

		setRobotUsers(null);
		getProfileCache().clear();

		ContactDao.getInstance(app).closeDb();

	}

	/**
	 * Activities are tracked on the ChatListenerManager stack; each register needs a matching
	 * unregister.
	 */
	public void registerActivity(Activity activity){
		easeUiHelper.pushActivity(activity);
	}

	public void unregisterActivity(Activity activity){
		easeUiHelper.popActivity(activity);
	}




	/**
	 * The three invitation callbacks share one pattern. Each deletes the stored record keyed by
	 * the group id, then searches the SDK's local groups. Only when the group is found does it
	 * save a new record and broadcast action_group_changed.
	 */
	class GroupChangeHandler implements EMGroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

			// A new ChatDao is built here instead of using inviteMessageDao.
			new ChatDao(App.getInstence()).deleteMessage(groupId);

			boolean hasGroup = false;
			EMGroup _group = null;
			// A linear scan of every known group. If the group is absent, the old record is still
			// deleted but nothing replaces it.
			for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					_group = group;
					break;
				}
			}
			if (hasGroup) {
				EaseUser user = ContactDao.getInstance(app).getContact(inviter);

				InviteMessage msg = new InviteMessage();
				msg.setFrom(groupId);
				msg.setTime(System.currentTimeMillis());
				if(user != null){
					msg.setNickname(user.getNick());
					msg.setAvatar(user.getAvatar());
				}


				msg.setGroupId(groupId);
				msg.setGroupName(_group == null ? groupId : _group.getGroupName());
				msg.setReason(reason);
				msg.setGroupInviter(inviter);

				Log.i("chatHelper",inviter + "同意加入群聊："+(_group!=null? _group.getGroupName() : groupId));
				// A received invitation is stored with status GROUPINVITATION_ACCEPTED.
				msg.setStatus(InviteMessage.InviteMesageStatus.GROUPINVITATION_ACCEPTED);
				ChatHelper.getInstance().saveInviteMessage(msg);

				// 通知有群组有变动
				localBroadcastManager.sendBroadcast(new Intent("action_group_changed"));

			}
		}


		@Override
		public void onInvitationAccepted(String groupId, String inviter, String reason) {
			// Same steps as onInvitationReceived, with no log line.
			new ChatDao(App.getInstence()).deleteMessage(groupId);

			boolean hasGroup = false;
			EMGroup _group = null;
			for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					_group = group;
					break;
				}
			}

			if (hasGroup) {
				EaseUser user = ContactDao.getInstance(app).getContact(inviter);

				InviteMessage msg = new InviteMessage();
				msg.setFrom(groupId);
				msg.setTime(System.currentTimeMillis());
				if(user != null){
					msg.setNickname(user.getNick());
					msg.setAvatar(user.getAvatar());
				}


				msg.setGroupId(groupId);
				msg.setGroupName(_group != null ? _group.getGroupName() : groupId);
				msg.setReason(reason);
				msg.setGroupInviter(inviter);

				msg.setStatus(InviteMessage.InviteMesageStatus.GROUPINVITATION_ACCEPTED);
				ChatHelper.getInstance().saveInviteMessage(msg);

				// 通知有群组有变动
				localBroadcastManager.sendBroadcast(new Intent("action_group_changed"));

			}
		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee, String reason) {
			// Same flow, but the invitee's profile fills the record and is stored as the group
			// inviter, with status GROUPINVITATION_DECLINED.
			new ChatDao(App.getInstence()).deleteMessage(groupId);

			boolean hasGroup = false;
			EMGroup _group = null;
			for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					_group = group;
					break;
				}
			}

			if (hasGroup) {

				InviteMessage msg = new InviteMessage();
				EaseUser user = ContactDao.getInstance(app).getContact(invitee);
				if (user != null) {
					msg.setNickname(user.getNick());
					msg.setAvatar(user.getAvatar());
				}
				msg.setFrom(groupId);
				msg.setTime(System.currentTimeMillis());
				msg.setGroupId(groupId);

				msg.setGroupName(_group == null ? groupId : _group.getGroupName());
				msg.setReason(reason);
				msg.setGroupInviter(invitee);

				Log.d(App.TAG, invitee + "拒绝加入群聊：" + (_group != null ? _group.getGroupName() : groupId));
				msg.setStatus(InviteMessage.InviteMesageStatus.GROUPINVITATION_DECLINED);
				ChatHelper.getInstance().saveInviteMessage(msg);

				// 通知有群组有变动
				localBroadcastManager.sendBroadcast(new Intent("action_group_changed"));
			}
		}

		/**
		 * Stores no invite record; it only broadcasts and shows a short toast naming the group.
		 */
		@Override
		public void onUserRemoved(String groupId, String groupName) {

			// 通知有群组有变动
			localBroadcastManager.sendBroadcast(new Intent("action_group_changed"));

			Toast.makeText(App.getInstence(), "你已被踢出" + groupName, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Like onUserRemoved, it stores nothing and only broadcasts and shows a toast.
		 */
		@Override
		public void onGroupDestroyed(String groupId, String groupName) {

			// 通知有群组有变动
			localBroadcastManager.sendBroadcast(new Intent("action_group_changed"));

			Toast.makeText(App.getInstence(), groupName + "已被解散", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRequestToJoinReceived(String groupId, String groupName, String applyer, String reason) {

			try {
				// An identical pending application ends the handler early. Any exception below is
				// printed, and nothing after the failing step runs.
				if(isInvitePending(applyer, groupId)){
					return;
				}

				InviteMessage msg = new InviteMessage();
				msg.setFrom(applyer);
				msg.setTime(System.currentTimeMillis());

				msg.setGroupId(groupId);
				msg.setGroupName(groupName);

				EaseUser user = ContactDao.getInstance(app).getContact(applyer);
				if(user != null){
					msg.setNickname(user.getNick());
					msg.setAvatar(user.getAvatar());
				}
				msg.setReason(reason);

				Log.d(App.TAG, applyer + " 申请加入群聊：" + groupName);
				msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);

				// The notification is shown before the record is saved; the nickname comes from
				// the database lookup above.
				EMMessage cmdMsg = EMMessage.createTxtSendMessage(msg.getNickname() + "申请加入群聊", applyer);
				cmdMsg.setMsgTime(0);
				getMessageManager().showMessageNotification(cmdMsg);
				ChatHelper.getInstance().saveInviteMessage(msg);
				// 通知有群组有变动
				localBroadcastManager.sendBroadcast(new Intent("action_group_changed"));
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {

			String st4 = App.getInstence().getString(R.string.Agreed_to_your_group_chat_application);
			// Builds an incoming group text message from the accepter with a random UUID id and
			// SUCCESS status. Saving it through the SDK makes it part of the group conversation
			// before onNewMessage is told about it.
			final EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(accepter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());


			EaseUser user = ContactDao.getInstance(app).getContact(accepter);
			if(user != null){
				msg.addBody(new EMTextMessageBody(user.getNick() + " " + st4));
			}else{
				msg.addBody(new EMTextMessageBody(accepter+ " " + st4));
			}
			msg.setStatus(EMMessage.Status.SUCCESS);
			// 保存同意消息
			EMClient.getInstance().chatManager().saveMessage(msg);

			ChatHelper.getInstance().getMessageManager().onNewMessage(msg);

			// 通知有群组有变动
			localBroadcastManager.sendBroadcast(new Intent("action_group_changed"));

		}


		@Override
		public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {


		}

		@Override
		public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
			String st3 = App.getInstence().getString(R.string.Invite_you_to_join_a_group_chat);
			// Like onRequestToJoinAccepted, this saves an incoming group text message from the
			// inviter. Here the random id is set after the body is added.
			final EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(inviter);
			msg.setTo(groupId);

			EaseUser user = ContactDao.getInstance(app).getContact(inviter);
			if(user != null){
				msg.addBody(new EMTextMessageBody(user.getNick() + " " + st3));
			}else{
				msg.addBody(new EMTextMessageBody(inviter+ " " + st3));
			}
			msg.setMsgId(UUID.randomUUID().toString());
			msg.setStatus(EMMessage.Status.SUCCESS);
			// 保存邀请消息
			EMClient.getInstance().chatManager().saveMessage(msg);
			ChatHelper.getInstance().getMessageManager().onNewMessage(msg);
			EMLog.d(App.TAG, "onAutoAcceptInvitationFromGroup groupId:" + groupId);
			// 通知有群组有变动
			localBroadcastManager.sendBroadcast(new Intent("action_group_changed"));
		}


		@Override
		public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {


		}

		@Override
		public void onMuteListRemoved(String groupId, List<String> mutes) {


		}

		@Override
		public void onAdminAdded(String groupId, String administrator) {


		}

		@Override
		public void onAdminRemoved(String groupId, String administrator) {


		}

		@Override
		public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {

		}

		@Override
		public void onMemberJoined(String groupId, String member) {


		}

		@Override
		public void onMemberExited(String groupId, String member) {


		}

	}


	/**
	 * Declares no methods; the two listener lists only hold instances of it.
	 */
	public interface ChatListener {
	}

}
