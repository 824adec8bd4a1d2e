// Stand-in for the Hyphenate chat SDK (not served here): joins and leaves chat rooms through ChatRelay and
// tells the registered listeners when other members come and go.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final EMClient client;
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<EMChatRoomChangeListener>();
    private final Map<String, EMChatRoom> rooms = new HashMap<String, EMChatRoom>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    /**
     * The room is joined at once and the callback runs on the calling thread before this returns,
     * whereas the real SDK joins asynchronously on its own thread.
     */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        String user = client.getCurrentUser();
        if (user == null) {
            callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        EMChatRoom room = ChatRelay.getInstance().joinRoom(roomId, user);
        synchronized (this) {
            rooms.put(roomId, room);
        }
        callback.onSuccess(room);
    }

    public void leaveChatRoom(String roomId) {
        synchronized (this) {
            rooms.remove(roomId);
        }
        String user = client.getCurrentUser();
        if (user != null) {
            ChatRelay.getInstance().leaveRoom(roomId, user);
        }
    }

    public List<EMChatRoom> getAllChatRooms() {
        return ChatRelay.getInstance().rooms();
    }

    public synchronized EMChatRoom getChatRoom(String roomId) {
        return rooms.get(roomId);
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }

    synchronized void clear() {
        rooms.clear();
    }

    void onRoomEvent(int event, String roomId, String roomName, String member) {
        for (EMChatRoomChangeListener listener : listeners) {
            if (event == ChatRelay.ROOM_MEMBER_JOINED) {
                listener.onMemberJoined(roomId, member);
            } else {
                listener.onMemberExited(roomId, roomName, member);
            }
        }
    }
}
