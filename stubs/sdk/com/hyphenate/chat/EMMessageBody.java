// Stand-in for the Hyphenate chat SDK (not served here): the content of a chat message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
