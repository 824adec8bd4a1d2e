/*
 * Holds one feed post with its author, images, circle and counters. Setters cover the fields a
 * client fills in when building its own copy of a post, such as title, content, images, owner,
 * circle and status. The like and comment counts change only through the incr and decr methods,
 * and the like count never goes below zero.
 */
package com.zalbenix.jkyssocial.data;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the community feed. statusAndroid is local only: 0 sent, 1 sending, 2 failed.
 */
public class Dynamic implements Serializable {
    private String dynamicId;
    private String title;
    private String content;
    /**
     * The getter returns this list itself, not a copy, so changing the returned list changes the
     * post.
     */
    private List<String> images;
    private Buddy owner;
    private int statusAndroid;
    /**
     * This reads 0 until it is set, for example on a post built locally.
     */
    private long createdTime;
    private int likeFlag;
    private int likeCount;
    private int commentCount;
    private int viewCount;
    /**
     * As with images, callers get and replace this same list object.
     */
    private List<Buddy> likerList;
    private Circle circle;
    private String htmlHref;
    /**
     * Kept as a String, not a boolean; its values are passed through as received.
     */
    private String top;
    private int recForCircleLevel;

    public String getDynamicId() {
        return dynamicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Buddy getOwner() {
        return owner;
    }

    public void setOwner(Buddy owner) {
        this.owner = owner;
    }

    public int getStatusAndroid() {
        return statusAndroid;
    }

    public void setStatusAndroid(int statusAndroid) {
        this.statusAndroid = statusAndroid;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Pre-increment returns the new value: a count of 4 becomes 5, and 5 is returned.
     */
    public int incrLikeCount() {
        return ++likeCount;
    }

    /**
     * Clamped at zero: from 3 it returns 2, and from 0 it stays 0 and returns 0.
     */
    public int decrLikeCount() {
        return likeCount > 0 ? --likeCount : 0;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * There is no matching decrement for comments.
     */
    public int incrCommentCount() {
        return ++commentCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public List<Buddy> getLikerList() {
        return likerList;
    }

    public void setLikerList(List<Buddy> likerList) {
        this.likerList = likerList;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    public String getHtmlHref() {
        return htmlHref;
    }

    public String getTop() {
        return top;
    }

    public int getRecForCircleLevel() {
        return recForCircleLevel;
    }
}
