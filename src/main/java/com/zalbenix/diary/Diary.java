/*
 * Serializable data holder for one diary record, passed between activities as the "diary" and
 * "diaryBook" intent extras. It holds text fields for title, picture, description, weather,
 * address, content, share code and mood, and int fields for times and ids. It has only
 * field-for-field getters and setters, plus toString for readable output.
 */
package com.zalbenix.diary;

import java.io.Serializable;

/**
 * Serializable lets an Intent bundle carry it through putSerializable; with no declared
 * serialVersionUID, the stream id is computed from the class shape, so changing the fields changes
 * it.
 */
public class Diary implements Serializable {
    private String title;
    private String pic;
    private String description;
    private String weather;
    private String addr;
    private String content;
    private String sharecode;
    private String mood;
    /**
     * Int fields default to 0 and String fields to null until they are set.
     */
    private int ctime;
    private int parentid;
    private int serverid;
    private int owner;
    private int localparentid;
    private int updtime;
    private int id;

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSharecode() {
        return sharecode;
    }

    public void setSharecode(String sharecode) {
        this.sharecode = sharecode;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getLocalparentid() {
        return localparentid;
    }

    public void setLocalparentid(int localparentid) {
        this.localparentid = localparentid;
    }

    public int getUpdtime() {
        return updtime;
    }

    public void setUpdtime(int updtime) {
        this.updtime = updtime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Labels serverid as "serverId" and id as "_id"; unset strings print as null.
     */
    @Override
    public String toString() {
        return "Diary{" +
                "title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", description='" + description + '\'' +
                ", weather='" + weather + '\'' +
                ", addr='" + addr + '\'' +
                ", content='" + content + '\'' +
                ", sharecode='" + sharecode + '\'' +
                ", mood='" + mood + '\'' +
                ", ctime=" + ctime +
                ", parentid=" + parentid +
                ", serverId=" + serverid +
                ", owner=" + owner +
                ", localparentid=" + localparentid +
                ", updtime=" + updtime +
                ", _id=" + id +
                '}';
    }
}
