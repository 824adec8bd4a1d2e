/*
 * Response body for a verification-code request. It adds several token strings, a numeric uid, a
 * String register and an int registered, and two long values, expireAt and systime. Each field has
 * a getter and setter that pass the value through unchanged.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

public class VerifyCodePOJO extends BaseResult{
    /**
     * Fixed so that serialized forms stay readable after fields are added. Removing or retyping a
     * field can still break them.
     */
    private static final long serialVersionUID = 1L;


    private String token;
    private String newToken;
    private int uid;
    private String safeToken;
    private String deviceToken;
    private String register;
    /**
     * Primitive longs default to 0 when never set, so 0 cannot be told apart from absent.
     */
    private long expireAt;
    private long systime;
    /**
     * Held separately from the String register field. Nothing here converts between the two or
     * keeps them consistent.
     */
    private int registered;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNewToken() {
        return newToken;
    }

    public void setNewToken(String newToken) {
        this.newToken = newToken;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSafeToken() {
        return safeToken;
    }

    public void setSafeToken(String safeToken) {
        this.safeToken = safeToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public long getSystime() {
        return systime;
    }

    public void setSystime(long systime) {
        this.systime = systime;
    }

    public int getRegistered() {
        return registered;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }
}
