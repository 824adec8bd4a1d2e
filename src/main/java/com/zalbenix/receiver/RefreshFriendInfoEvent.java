/*
 * Event carrying a single int value, fixed in the constructor and exposed only through getMsg.
 */
package com.zalbenix.receiver;

/**
 * @fileName RefreshFriendInfoEvent.java
 * @description 刷新好友信息
 */
public class RefreshFriendInfoEvent {

    private int msg;

    public RefreshFriendInfoEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }

}
