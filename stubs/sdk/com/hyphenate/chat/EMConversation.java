// Stand-in for the Hyphenate chat SDK (not served here): the messages with one user, group or chat room.
// All messages are stored; a window at their end (the last one after loading, then pages) is held as "loaded".
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> stored = new ArrayList<EMMessage>();
    private final List<EMMessage> loaded = new ArrayList<EMMessage>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(loaded);
    }

    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : stored) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : stored) {
            message.unread = false;
        }
    }

    public synchronized EMMessage getLastMessage() {
        return stored.isEmpty() ? null : stored.get(stored.size() - 1);
    }

    /** Loads up to pageSize stored messages older than startMsgId (or the newest, for null) and returns them. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = stored.size();
        EMMessage start = find(startMsgId);
        if (start != null) {
            end = stored.indexOf(start);
        }
        List<EMMessage> page = new ArrayList<EMMessage>(stored.subList(Math.max(0, end - pageSize), end));
        page.removeAll(loaded);
        loaded.addAll(0, page);
        return page;
    }

    synchronized void append(EMMessage message) {
        stored.add(message);
        loaded.add(message);
    }

    synchronized EMMessage find(String msgId) {
        for (EMMessage message : stored) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /** Keeps only the last message loaded, as after a fresh login. */
    synchronized void unload() {
        loaded.clear();
        if (!stored.isEmpty()) {
            loaded.add(stored.get(stored.size() - 1));
        }
    }
}
