/*
 * Holds a community member's profile. Only imgUrl has a setter; every other field has just a
 * getter. Being Serializable lets a Buddy travel as an Intent extra, as the member-list page does
 * under "otherBuddy".
 */
package com.zalbenix.jkyssocial.data;

import java.io.Serializable;

/**
 * A community member as the social server describes it.
 */
public class Buddy implements Serializable {
    private String buddyId;
    private int userId;
    private String userName;
    private String imgUrl;
    private String bgImgUrl;
    private int vFlag;
    private int certStatus;
    private String signature;
    private String title;
    private String hospital;
    private int diabetesType;
    private String diabetesTypeName;
    /**
     * This is a boxed Long, so callers must allow for null. The int fields, by contrast, read 0
     * when they were never filled.
     */
    private Long diabetesTime;
    private int fansCount;
    private int idolCount;
    private int idolFlag;
    private int msgCount;
    private int userType;

    public String getBuddyId() {
        return buddyId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * This is the only setter, so the image URL is the one part of the profile that can be changed
     * through this class.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public int getvFlag() {
        return vFlag;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public String getSignature() {
        return signature;
    }

    public String getTitle() {
        return title;
    }

    public String getHospital() {
        return hospital;
    }

    public int getDiabetesType() {
        return diabetesType;
    }

    public String getDiabetesTypeName() {
        return diabetesTypeName;
    }

    public Long getDiabetesTime() {
        return diabetesTime;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getIdolCount() {
        return idolCount;
    }

    public int getIdolFlag() {
        return idolFlag;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public int getUserType() {
        return userType;
    }
}
