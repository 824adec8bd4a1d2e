// Stand-in for the Hyphenate chat SDK (not served here): friend requests, contacts and the blacklist, kept
// by ChatRelay; the registered contact listener is told of requests and changes from other users.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    private final EMClient client;
    private volatile EMContactListener listener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    private String user() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException("not logged in");
        }
        return user;
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    public void addContact(String username, String reason) throws HyphenateException {
        ChatRelay.getInstance().invite(user(), username, reason);
    }

    public void acceptInvitation(String username) throws HyphenateException {
        if (!ChatRelay.getInstance().accept(user(), username)) {
            throw new HyphenateException("no friend request from " + username);
        }
        if (listener != null) {
            listener.onContactAdded(username);
        }
    }

    public void deleteContact(String username) throws HyphenateException {
        ChatRelay.getInstance().deleteContact(user(), username);
    }

    public List<String> getBlackListUsernames() {
        String user = client.getCurrentUser();
        return user == null ? new ArrayList<String>() : ChatRelay.getInstance().blacklist(user);
    }

    /** Messages and friend requests from a blocked user are refused; both is always false in the app. */
    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        ChatRelay.getInstance().block(user(), username);
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        ChatRelay.getInstance().unblock(user(), username);
    }

    void onContactEvent(int event, String from, String reason) {
        EMContactListener l = listener;
        if (l == null) {
            return;
        }
        if (event == ChatRelay.CONTACT_INVITED) {
            l.onContactInvited(from, reason);
        } else if (event == ChatRelay.CONTACT_ACCEPTED) {
            l.onFriendRequestAccepted(from);
            l.onContactAdded(from);
        } else {
            l.onContactDeleted(from);
        }
    }
}
