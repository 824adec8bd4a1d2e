// Stand-in for the Hyphenate chat SDK (not served here): sends messages through ChatRelay, stores every
// user's conversations for the life of the process and tells the registered listeners of received messages.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
    /** Stored conversations per user. */
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
    /** The logged-in user's loaded conversations; callers lock it while they walk it. */
    private final Map<String, EMConversation> conversations =
            Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private synchronized Map<String, EMConversation> store() {
        String user = client.getCurrentUser();
        Map<String, EMConversation> store = stores.get(user);
        if (store == null) {
            store = new LinkedHashMap<String, EMConversation>();
            stores.put(user, store);
        }
        return store;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Stores the message (once, also when it is sent again) and hands it to ChatRelay. */
    public void sendMessage(EMMessage message) {
        if (getMessage(message.getMsgId()) == null) {
            saveMessage(message);
        }
        // Sending is synchronous, so the outcome is only the status set on the next lines, fixed
        // before this method returns. The real SDK sends on its own thread and reports through the
        // message's status callback.
        message.setStatus(EMMessage.Status.INPROGRESS);
        boolean sent = client.isLoggedInBefore() && ChatRelay.getInstance().send(message);
        message.setStatus(sent ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
    }

    public void saveMessage(EMMessage message) {
        if (!client.isLoggedInBefore()) {
            return;
        }
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.Chat
                ? EMConversation.EMConversationType.Chat
                : message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom;
        getConversation(message.conversationId(), type, true).append(message);
    }

    public EMMessage getMessage(String messageId) {
        if (!client.isLoggedInBefore()) {
            return null;
        }
        synchronized (this) {
            for (EMConversation conversation : store().values()) {
                EMMessage message = conversation.find(messageId);
                if (message != null) {
                    return message;
                }
            }
        }
        return null;
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && client.isLoggedInBefore()) {
            Map<String, EMConversation> store = store();
            conversation = store.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id, type);
                store.put(id, conversation);
            }
            if (conversation != null) {
                conversations.put(id, conversation);
            }
        }
        return conversation;
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** Drops the conversation from the loaded ones; with deleteMessages its stored messages go too. */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        boolean removed = conversations.remove(id) != null;
        if (deleteMessages && client.isLoggedInBefore()) {
            removed |= store().remove(id) != null;
        }
        return removed;
    }

    public synchronized void loadAllConversations() {
        if (!client.isLoggedInBefore()) {
            return;
        }
        for (EMConversation conversation : store().values()) {
            if (!conversations.containsKey(conversation.conversationId())) {
                conversation.unload();
                conversations.put(conversation.conversationId(), conversation);
            }
        }
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /** Forgets the loaded conversations at logout; the stored ones stay. */
    void clear() {
        conversations.clear();
    }

    void onMessage(EMMessage message) {
        saveMessage(message);
        List<EMMessage> messages = Collections.singletonList(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(messages);
        }
    }
}
