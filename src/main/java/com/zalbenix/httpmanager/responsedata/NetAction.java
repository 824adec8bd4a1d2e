/*
 * Holds string constants naming message actions: fetching the message list, clicking a message,
 * and marking one read.
 */
package com.zalbenix.httpmanager.responsedata;

public class NetAction {
    /**
     * 获取消息列表
     */
    public static final String MSG_LIST = "getUserMsg";

    /**
     * 点击消息
     */
    public static final String MSG_ITEM_CLICK = "msg-item-click";

    /**
     * 已读消息
     */
    public static final String MSG_READ = "msg-read";

}
