// Stand-in seam for the Hyphenate chat server (no part of the SDK's API): carries messages, friend requests
// and chat-room events between users, and keeps accounts, contacts and blacklists. This default keeps it all
// in this process and holds what is meant for a user who is not connected until that user logs in here;
// another relay (e.g. through the app's backend replacement) is put in place with setInstance.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRelay {
    /** The connected client's side. */
    public interface Receiver {
        void onMessage(EMMessage message);

        void onContactEvent(int event, String from, String reason);

        void onRoomEvent(int event, String roomId, String roomName, String user);
    }

    public static final int CONTACT_INVITED = 1;
    public static final int CONTACT_ACCEPTED = 2;
    public static final int CONTACT_DELETED = 3;
    public static final int ROOM_MEMBER_JOINED = 1;
    public static final int ROOM_MEMBER_EXITED = 2;

    private interface Delivery {
        void to(Receiver receiver);
    }

    private static ChatRelay instance = new ChatRelay();

    public static synchronized ChatRelay getInstance() {
        return instance;
    }

    public static synchronized void setInstance(ChatRelay relay) {
        instance = relay;
    }

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Receiver> online = new HashMap<String, Receiver>();
    private final Map<String, List<Delivery>> pending = new HashMap<String, List<Delivery>>();
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> invitations = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> rooms = new HashMap<String, Set<String>>();

    private static Set<String> setOf(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(key, set);
        }
        return set;
    }

    /** An account is made at its first login; later logins must give the same password. */
    public synchronized boolean login(String user, String password) {
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            return false;
        }
        String known = passwords.get(user);
        if (known == null) {
            passwords.put(user, password);
        }
        return known == null || known.equals(password);
    }

    /** Connects a logged-in user and hands over what was held for them. */
    public void connect(String user, Receiver receiver) {
        List<Delivery> held;
        synchronized (this) {
            online.put(user, receiver);
            held = pending.remove(user);
        }
        if (held != null) {
            for (Delivery delivery : held) {
                delivery.to(receiver);
            }
        }
    }

    public void disconnect(String user) {
        List<String> left = new ArrayList<String>();
        synchronized (this) {
            online.remove(user);
            for (Map.Entry<String, Set<String>> room : rooms.entrySet()) {
                if (room.getValue().contains(user)) {
                    left.add(room.getKey());
                }
            }
        }
        for (String roomId : left) {
            leaveRoom(roomId, user);
        }
    }

    private void deliver(String user, Delivery delivery, boolean holdIfAway) {
        Receiver receiver;
        synchronized (this) {
            receiver = online.get(user);
            if (receiver == null && holdIfAway) {
                List<Delivery> held = pending.get(user);
                if (held == null) {
                    held = new ArrayList<Delivery>();
                    pending.put(user, held);
                }
                held.add(delivery);
            }
        }
        if (receiver != null) {
            delivery.to(receiver);
        }
    }

    /** False when the message cannot be delivered: the receiver blocked the sender, or no such room. */
    public boolean send(final EMMessage message) {
        List<String> receivers = new ArrayList<String>();
        synchronized (this) {
            String from = message.getFrom();
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                if (setOf(blacklists, message.getTo()).contains(from)) {
                    return false;
                }
                receivers.add(message.getTo());
            } else {
                Set<String> members = rooms.get(message.getTo());
                if (members == null || !members.contains(from)) {
                    return false;
                }
                receivers.addAll(members);
                receivers.remove(from);
            }
        }
        for (String user : receivers) {
            deliver(user, r -> r.onMessage(message.receivedCopy()), true);
        }
        return true;
    }

    public void invite(final String from, String to, final String reason) {
        synchronized (this) {
            if (setOf(blacklists, to).contains(from)) {
                return;
            }
            setOf(invitations, to).add(from);
        }
        deliver(to, r -> r.onContactEvent(CONTACT_INVITED, from, reason), true);
    }

    /** False when the inviter sent no request to this user. */
    public boolean accept(final String user, String inviter) {
        synchronized (this) {
            if (!setOf(invitations, user).remove(inviter)) {
                return false;
            }
            setOf(contacts, user).add(inviter);
            setOf(contacts, inviter).add(user);
        }
        deliver(inviter, r -> r.onContactEvent(CONTACT_ACCEPTED, user, null), true);
        return true;
    }

    public void deleteContact(final String user, String contact) {
        synchronized (this) {
            setOf(contacts, user).remove(contact);
            setOf(contacts, contact).remove(user);
        }
        deliver(contact, r -> r.onContactEvent(CONTACT_DELETED, user, null), true);
    }

    public synchronized List<String> blacklist(String user) {
        return new ArrayList<String>(setOf(blacklists, user));
    }

    public synchronized void block(String user, String other) {
        setOf(blacklists, user).add(other);
    }

    public synchronized void unblock(String user, String other) {
        setOf(blacklists, user).remove(other);
    }

    /** The rooms that have members; a room's name is its id. */
    public synchronized List<EMChatRoom> rooms() {
        List<EMChatRoom> open = new ArrayList<EMChatRoom>();
        for (Map.Entry<String, Set<String>> room : rooms.entrySet()) {
            if (!room.getValue().isEmpty()) {
                open.add(new EMChatRoom(room.getKey(), room.getKey()));
            }
        }
        return open;
    }

    /** A room that does not exist yet is opened by its first member; its name is its id. */
    public EMChatRoom joinRoom(final String roomId, final String user) {
        List<String> others;
        synchronized (this) {
            Set<String> members = setOf(rooms, roomId);
            others = new ArrayList<String>(members);
            others.remove(user);
            members.add(user);
        }
        for (String member : others) {
            deliver(member, r -> r.onRoomEvent(ROOM_MEMBER_JOINED, roomId, roomId, user), false);
        }
        return new EMChatRoom(roomId, roomId);
    }

    public void leaveRoom(final String roomId, final String user) {
        List<String> others;
        synchronized (this) {
            Set<String> members = rooms.get(roomId);
            if (members == null || !members.remove(user)) {
                return;
            }
            others = new ArrayList<String>(members);
        }
        for (String member : others) {
            deliver(member, r -> r.onRoomEvent(ROOM_MEMBER_EXITED, roomId, roomId, user), false);
        }
    }
}
