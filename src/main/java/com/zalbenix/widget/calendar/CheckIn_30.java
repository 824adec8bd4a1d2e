/*
 * Holds one month of check-in results: coin totals, rule text, the month timestamp, today's
 * status, the month's first weekday and one entry per day. In the code shown, CalendarCard reads
 * only dayOfWeek and dayList. It uses them to place each day in its grid.
 */
package com.zalbenix.widget.calendar;

import com.zalbenix.base.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 签到月份集合
 */
public class CheckIn_30 extends BaseResult {

    private static final long serialVersionUID = 1L;
    private int curCheckinCoin;
    private int allCoin;
    private int monthCoin;
    private String rule;
    private long checkInDate; // 当前签到月份时间戳
    private int checkInStatus; // 当前签到状态:0:未签到,1已签到
    /**
     * CalendarCard takes this value minus one as the first day's column, so 1 puts the first day
     * in the leftmost column.
     */
    private int dayOfWeek; // 签到月第一天是周几
    /**
     * List order sets cell order in the grid. CalendarCard calls size() on it, so it must be
     * non-null when that view is built.
     */
    private List<CheckInDay> dayList; // 签到月中每天签到信息

    public int getCurCheckinCoin() {
        return curCheckinCoin;
    }

    public void setCurCheckinCoin(int curCheckinCoin) {
        this.curCheckinCoin = curCheckinCoin;
    }

    public int getAllCoin() {
        return allCoin;
    }

    public void setAllCoin(int allCoin) {
        this.allCoin = allCoin;
    }

    public int getMonthCoin() {
        return monthCoin;
    }

    public void setMonthCoin(int monthCoin) {
        this.monthCoin = monthCoin;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public long getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(long checkInDate) {
        this.checkInDate = checkInDate;
    }

    public int getCheckInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(int checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public List<CheckInDay> getDayList() {
        return dayList;
    }

    public void setDayList(List<CheckInDay> dayList) {
        this.dayList = dayList;
    }

    public static final class CheckInDay implements Serializable {

        private static final long serialVersionUID = 1L;
        
        /**
         * Shown as the cell's text, so any integer works and its value does not affect position.
         */
        private int dayNum; // 第几天
        /**
         * Only the value 1 makes CalendarCard draw a green circle behind the day; any other value
         * leaves the colour to the day's position.
         */
        private int sign;// 是否已经签到标志:0:未签到,1:已签到

        public int getDayNum() {
            return dayNum;
        }

        public void setDayNum(int dayNum) {
            this.dayNum = dayNum;
        }

        public int getSign() {
            return sign;
        }

        public void setSign(int sign) {
            this.sign = sign;
        }

    }
}
