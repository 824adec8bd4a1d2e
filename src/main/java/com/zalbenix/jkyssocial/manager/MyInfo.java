/*
 * A serializable holder of the user's profile fields, read and written through plain getters and
 * setters with no checks.
 */
package com.zalbenix.jkyssocial.manager;

import java.io.Serializable;

/**
 * The logged-in user's profile (the "myinfo" object of the profile reply), kept by MyInfoUtil.
 */
public class MyInfo implements Serializable {
    private String avatar;
    private String name;
    private String nickname;
    /**
     * Left at 0 when never set; this class gives no value a meaning.
     */
    private int sex;
    /**
     * Has a getter but no setter, so only deserialization or code inside this class can fill it.
     */
    private String bday;
    private String mobile;
    private String qq;
    private String weixin;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBday() {
        return bday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
