/*
 * Sets the chat layout and places a new ChatConversationFragment in its container in a single
 * committed transaction.
 */
package com.zalbenix.chat;

import android.os.Bundle;

import com.zalbenix.R;
import com.zalbenix.chat.chatuidemo.ui.BaseActivity;

/**
 * Shows the conversations and contacts hub, as ChatActivity shows ChatFragment.
 */
public class ChatConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new ChatConversationFragment()).commit();
    }
}
