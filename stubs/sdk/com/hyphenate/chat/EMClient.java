// Stand-in for the Hyphenate chat SDK (not served here): the chat client. It logs in and out through
// ChatRelay (the chat server's part), keeps the login state and hands out the chat, contact, group and
// chat-room managers; callbacks and listeners are called on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;

    private final ChatRelay.Receiver receiver = new ChatRelay.Receiver() {
        @Override
        public void onMessage(EMMessage message) {
            chatManager.onMessage(message);
        }

        @Override
        public void onContactEvent(int event, String from, String reason) {
            contactManager.onContactEvent(event, from, reason);
        }

        @Override
        public void onRoomEvent(int event, String roomId, String roomName, String user) {
            chatroomManager.onRoomEvent(event, roomId, roomName, user);
        }
    };

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            if (currentUser != null) {
                callback.onError(EMError.USER_ALREADY_LOGIN, "already logged in");
                return;
            }
            // An unknown user name is registered by this very login (see ChatRelay.login), whereas
            // the real SDK fails the login of an account that was not created beforehand.
            if (!ChatRelay.getInstance().login(username, password)) {
                callback.onError(EMError.USER_AUTHENTICATION_FAILED, "wrong user name or password");
                return;
            }
            currentUser = username;
            chatManager.loadAllConversations();
        }
        ChatRelay.getInstance().connect(username, receiver);
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    /**
     * unbindToken is ignored here; the real SDK uses it to unbind the device's push token at
     * logout.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        String user;
        synchronized (this) {
            user = currentUser;
            currentUser = null;
            chatManager.clear();
            chatroomManager.clear();
        }
        if (user != null) {
            ChatRelay.getInstance().disconnect(user);
        }
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
