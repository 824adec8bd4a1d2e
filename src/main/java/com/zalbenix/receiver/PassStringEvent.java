/*
 * Event carrying a string payload tagged with sender, receiver and key labels. Subscribers call
 * passFrom, passTo or passKey to decide whether an event is meant for them before reading getMsg.
 */
package com.zalbenix.receiver;

import android.text.TextUtils;

/**
 * @fileName PassStringEvent.java
 * @description EventBus 参数传递
 */
public class PassStringEvent {

    private String msg;
    private String from;
    private String to;
    private String key;

    public PassStringEvent(String from, String to, String key, String passString) {
        this.msg = passString;
        this.from = from;
        this.to = to;
        this.key = key;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Matches only when both the argument and the stored label are non-empty and equal.
     * TextUtils.isEmpty treats null as empty, so two nulls or two empty strings never match.
     * Example: with key "a", passKey("a") is true and passKey("b") false.
     */
    public boolean passKey(String fromKey) {

        if (TextUtils.isEmpty(fromKey)
                || TextUtils.isEmpty(key)
                || !fromKey.equals(key)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean passFrom(String fromFlag) {

        if (TextUtils.isEmpty(fromFlag)
                || TextUtils.isEmpty(from)
                || !fromFlag.equals(from)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean passTo(String toFlag) {

        if (TextUtils.isEmpty(toFlag)
                || TextUtils.isEmpty(to)
                || !toFlag.equals(to)) {
            return false;
        } else {
            return true;
        }
    }
}
