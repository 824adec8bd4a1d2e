package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.ChatConversationActivity;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.db.InviteMessageDao;
import com.zalbenix.chat.chatuidemo.domain.InviteMessage;
import com.zalbenix.chat.easeui.controller.ChatListenerManager;
import com.zalbenix.fragment.NearbyFragment;
import com.zalbenix.receiver.msgIsRead;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts NearbyFragment and the message entry. Sender ids of stored invites are gathered into comma
 * lists and passed to TalkMessgerActivity.
 */
public class MyNearByActivity extends TaskActivity {

    private NearbyFragment nearbyFragment;

    private ImageView serviceIcon;
    private ImageView messageIcon;
    private ImageView unreadIcon;

    private InviteMessageDao inviteDao; // 新的朋友的信息邀请
    private List<InviteMessage> inviteMessages;

    private String currentUserId;
    private String currentType;
    private List<String> userIds;
    private String unreadIds = "";
    private String friendIds = "";
    private List<String> blackList = null;
    private boolean hasUnread = false;

    private Integer contactType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_near_by);

        // messageListener turns incoming nearby messages into stored invites; it is added here and
        // again in onResume.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // Greetings arrive only while the chat client is logged in.
        App.getInstence().loginChat();

        serviceIcon = (ImageView) findViewById(R.id.tv_service);
        messageIcon = (ImageView) findViewById(R.id.tv_message);
        unreadIcon = (ImageView) findViewById(R.id.msgs_unread);
        nearbyFragment = new NearbyFragment();
        userIds = new ArrayList<>();
        serviceIcon.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        findViewById(R.id.tv_contacts).setOnClickListener(this);
        getFragmentTransaction().add(R.id.near_fragment, nearbyFragment)
                .commit();

        inviteDao = new InviteMessageDao(this);
        inviteMessages = inviteDao.getMessagesList();
        for (int i = 0; i < inviteMessages.size(); i++) {
            userIds.add(inviteMessages.get(i).getFrom());
        }

        refreshUnread();
        ChatListenerManager.getInstance().pushActivity(this);
    }

    /**
     * Type "1" from a sender not on the blacklist counts only while the chat has unread messages:
     * the id goes to unreadIds and msgIsRead(1) is posted. Type "2" from a sender not on the
     * blacklist goes to friendIds. Anything else hides the unread icon, and empty types are
     * skipped. The id strings are never reset, so repeated calls append the same ids again.
     */
    public void refreshUnread() {
        if (EMClient.getInstance().chatManager().getUnreadMsgsCount() == 0) {
            hasUnread = false;
        } else {
            hasUnread = true;
        }
        if (blackList != null) {
            blackList.clear();
            blackList = new ArrayList<String>();
        }
        // Replaced by the SDK's current blacklist on every call, so unblocking takes effect on the
        // next refresh.
        blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
        if (inviteMessages != null && inviteMessages.size() > 0) {
            for (int i = 0; i < inviteMessages.size(); i++) {
                currentType = inviteMessages.get(i).getType();
                currentUserId = inviteMessages.get(i).getFrom();
                if (!TextUtils.isEmpty(currentType)) {
                    if (currentType.equals("1") && !blackList.contains(currentUserId) && hasUnread) {
                        unreadIcon.setVisibility(View.VISIBLE);
                        unreadIds += inviteMessages.get(i).getFrom() + ",";
                        EventBus.getDefault().post(new msgIsRead(1));

                    } else if (currentType.equals("2") && !blackList.contains(currentUserId)) {
                        friendIds += inviteMessages.get(i).getFrom() + ",";
                    } else {
                        unreadIcon.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * Keeps the first occurrence of each id in order and rejoins with a trailing comma: "a,b,a,"
     * becomes "a,b,". An empty input gives ",", because splitting "" yields one empty element.
     */
    public String removeDuplicates(String text) {
        String[] array = text.split(",");
        ArrayList<String> textArr = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            if (!textArr.contains(array[i])) {
                textArr.add(array[i]);
            }
        }
        String chipText = "";
        for (int i = 0; i < textArr.size(); i++) {
            chipText += textArr.get(i) + ",";
        }
        return chipText;
    }

    private FragmentTransaction getFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_service:
                finish();
                break;
            case R.id.tv_contacts:
                if (!checkUidForVisitor()) {
                    startActivity(new Intent(getContext(), ChatConversationActivity.class));
                }
                break;
            case R.id.tv_message:
                // Visitors cannot open the message list.
                if (!checkUidForVisitor()) {
                    Intent intent = new Intent(getContext(), TalkMessgerActivity.class);
                    // greetings that arrived while this screen was open are listed too
                    intent.putExtra("idList", removeDuplicates(unreadIds));
                    intent.putExtra("sendIdList", removeDuplicates(friendIds));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created on the main thread, so message 1 reloads the invites and updates the unread views on
     * that thread instead of the listener's.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (inviteMessages != null) {
                        inviteMessages.clear();
                    }
                    inviteMessages = inviteDao.getMessagesList();
                    refreshUnread();
                    break;
                default:
                    break;
            }

        }
    };

    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // 提示新消息
            for (EMMessage message : messages) {
                // A message is skipped when its sender is a known contact whose type is neither 1
                // nor 2, or when its isNearBy attribute is not "1". A sender with no contact type
                // passes on the isNearBy test alone.
                contactType = ContactDao.getInstance(MyNearByActivity.this).getContactStatus(String.valueOf(message.getFrom()));
                String nearbyTips = message.getStringAttribute("isNearBy", "");
                if (contactType != null && 1 != contactType && 2 != contactType
                        || TextUtils.isEmpty(nearbyTips) || !nearbyTips.equals("1")) {
                    continue;
                }
                // Each accepted message is saved as a type "1" invite and sends one reload
                // message.
                Message newMsg = new Message();
                if (inviteDao == null) {
                    inviteDao = new InviteMessageDao(MyNearByActivity.this);
                }
                InviteMessage msg = new InviteMessage();
                msg.setFrom(message.getFrom());
                msg.setType("1");
                inviteDao.saveMessage(msg);
                newMsg.what = 1;
                handler.sendMessage(newMsg);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // With no unread chat messages, posts msgIsRead(0) and hides the unread icon.
        if (EMClient.getInstance().chatManager().getUnreadMsgsCount() == 0) {
            EventBus.getDefault().post(new msgIsRead(0));
            unreadIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChatListenerManager.getInstance().popActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
