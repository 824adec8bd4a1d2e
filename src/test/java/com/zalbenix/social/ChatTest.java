/*
 * Tests one-to-one chat between two accounts by switching the signed-in user inside one process.
 * It covers a message and reply round trip, and number-exchange requests that arrive while a chat
 * screen is closed or stopped. The helpers build a ChatActivity for a peer id with optional string
 * extras, type and send a text, and read the texts the message list shows. Each test makes two
 * fresh mobiles, registers one with Social.account and signs in as the other with Social.switchTo.
 * Because delivery is asynchronous, every check on arrival waits with TestSupport.until.
 */
package com.zalbenix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.ChatRelay;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.ui.ChatActivity;
import com.zalbenix.chat.easeui.widget.EaseChatMessageList;
import com.zalbenix.util.Const;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** One-to-one chat between users of separate apps. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * This class uses Social's chatIsolation rule, not the TestSupport isolation rule that the
     * other classes use.
     */
    @Rule
    public final TestRule isolation = Social.chatIsolation();

    /**
     * Returns only the activity, for tests that need no control over its lifecycle.
     */
    static ChatActivity chatWith(String userId, String... extras) {
        return chat(userId, extras).get();
    }

    static ActivityController<ChatActivity> chat(String userId, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", userId);
        // Extras are read as key and value pairs, and the i + 1 < length bound drops a trailing
        // key that has no value, so chat(id, "k") adds no extra.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    static void say(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** The texts the chat screen lists, oldest first. */
    static List<String> shown(ChatActivity chat) {
        EaseChatMessageList list = chat.findViewById(R.id.message_list);
        List<String> texts = new ArrayList<>();
        // Walks the inner ListView's adapter count and reads each item through the message list,
        // so every shown item must have a text body for the cast to succeed.
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            EMMessage message = list.getItem(i);
            texts.add(((EMTextMessageBody) message.getBody()).getMessage());
        }
        return texts;
    }

    @Test
    public void aMessageReachesTheOtherUserAndTheReplyComesBack() {
        String a = Social.mobile(), b = Social.mobile();
        String uidB = Social.account(b);
        // switchTo returns the uid of the account it signs in as.
        String uidA = Social.switchTo(a);
        ChatActivity chat = chatWith(uidB);
        // Sending waits until the chat client reports that it has logged in, for up to 10 s.
        TestSupport.until("the chat login", 10000, () -> com.hyphenate.chat.EMClient.getInstance().isLoggedInBefore());
        say(chat, "hello B");
        TestSupport.until("the sent message", 5000, () -> shown(chat).contains("hello B"));

        Social.switchTo(b);
        ChatActivity other = chatWith(uidA);
        // B's chat with A must show A's message, which could only arrive through the server.
        TestSupport.until("the message", 15000, () -> shown(other).contains("hello B"));
        say(other, "hi A");

        Social.switchTo(a);
        ChatActivity back = chatWith(uidB);
        // A's reopened chat holds both the sent message and the received one, oldest first.
        TestSupport.until("the reply", 15000, () -> shown(back).size() == 2);
        assertEquals(java.util.Arrays.asList("hello B", "hi A"), shown(back));
    }

    /** The other user as a friend in the signed-in user's contacts. */
    private static void befriend(String uid) {
        // Status 1 in the contacts store marks the user as a friend, and the exchange tests set it
        // on both sides.
        ContactDao.getInstance(RuntimeEnvironment.getApplication()).setContactStatus(uid, 1);
    }

    @Test
    public void anExchangeRequestReceivedWhileAwayIsOfferedWhenTheChatOpens() {
        String a = Social.mobile(), b = Social.mobile();
        String uidA = Social.account(a);
        String uidB = Social.switchTo(b);
        befriend(uidA);
        ChatActivity request = chatWith(uidA);
        TestSupport.until("the chat login", 10000, () -> EMClient.getInstance().isLoggedInBefore());
        // B's change_phone button sends a request to exchange numbers once its confirmation dialog
        // is accepted.
        request.findViewById(R.id.change_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        Social.switchTo(a); // the held request arrives when the chat logs in at the session's start
        befriend(uidB);
        Robolectric.buildActivity(MainActivity.class).setup(); // the app's start, which loads the user's number
        // The test waits until ChatSession.mobile holds A's number, because the acceptance below
        // answers with that number.
        TestSupport.until("the user's number", 10000, () -> a.equals(ChatSession.mobile));
        // The held request shows up as exactly one unread message in the conversation with B
        // before any chat screen is open.
        TestSupport.until("the held request", 15000, () -> EMClient.getInstance().chatManager()
                .getConversation(uidB, EMConversation.EMConversationType.Chat, true).getUnreadMsgCount() == 1);
        // Opening the chat now offers the held request in a dialog immediately.
        ActivityController<ChatActivity> away = chat(uidB);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("确定接受对方交换号码的邀请？", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        offer.findViewById(R.id.tv_ok).performClick(); // 接受
        // After the offer is accepted, pausing and resuming must not raise it again, so the latest
        // dialog is still the same object.
        away.pause().resume();
        assertSame("offered once", offer, ShadowDialog.getLatestDialog());

        Social.switchTo(b);
        ChatActivity answered = chatWith(uidA);
        // B's chat shows the request first and A's answer second, and the answer text is A's
        // number.
        TestSupport.until("the answer", 15000, () -> shown(answered).size() > 1);
        assertEquals(a, shown(answered).get(1));
    }

    @Test
    public void anExchangeRequestReceivedWhileTheChatIsStoppedIsOfferedWhenItShowsAgain() {
        String a = Social.mobile(), b = Social.mobile();
        String uidB = Social.account(b);
        String uidA = Social.switchTo(a);
        befriend(uidB);
        ActivityController<ChatActivity> chat = chat(uidB);
        TestSupport.until("the chat login", 10000, () -> EMClient.getInstance().isLoggedInBefore());
        chat.pause().stop(); // the user looks at something else

        // b asks, on b's phone, to exchange numbers
        assertTrue(ChatRelay.getInstance().login(uidB, Const.HX_PWD));
        EMMessage ask = EMMessage.createTxtSendMessage("对方邀请您交换手机号", uidA);
        ask.setFrom(uidB);
        // The request is sent with flag 1 and commit 0, the attribute values this test relies on
        // for the screen to treat it as an exchange request.
        ask.setAttribute("flag", 1);
        ask.setAttribute("commit", 0);
        assertTrue(ChatRelay.getInstance().send(ask));
        TestSupport.until("the request", 15000, () -> EMClient.getInstance().chatManager()
                .getConversation(uidB, EMConversation.EMConversationType.Chat, true).getUnreadMsgCount() == 1);
        // Starting and resuming the stopped screen, then idling the main looper, lets it find the
        // unread request and show the offer.
        chat.start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("确定接受对方交换号码的邀请？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }
}
