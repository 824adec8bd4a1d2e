package com.zalbenix.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.chat.chatuidemo.ui.ChatActivity;
import com.zalbenix.chat.easeui.widget.EaseChatMessageList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9: one-to-one chat between users of separate apps. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public final TestRule isolation = Social.chatIsolation();

    static ChatActivity chatWith(String userId, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", userId);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    static void say(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** The texts the chat screen lists, oldest first. */
    static List<String> shown(ChatActivity chat) {
        EaseChatMessageList list = chat.findViewById(R.id.message_list);
        List<String> texts = new ArrayList<>();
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
        String uidA = Social.switchTo(a);
        ChatActivity chat = chatWith(uidB);
        TestSupport.until("the chat login", 10000, () -> com.hyphenate.chat.EMClient.getInstance().isLoggedInBefore());
        say(chat, "hello B");
        TestSupport.until("the sent message", 5000, () -> shown(chat).contains("hello B"));

        Social.switchTo(b);
        ChatActivity other = chatWith(uidA);
        TestSupport.until("the message", 15000, () -> shown(other).contains("hello B"));
        say(other, "hi A");

        Social.switchTo(a);
        ChatActivity back = chatWith(uidB);
        TestSupport.until("the reply", 15000, () -> shown(back).size() == 2);
        assertEquals(java.util.Arrays.asList("hello B", "hi A"), shown(back));
    }
}
