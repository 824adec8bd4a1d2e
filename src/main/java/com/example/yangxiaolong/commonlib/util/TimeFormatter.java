/*
 * Picks a label for a millisecond timestamp by its age: under a minute, then under an hour as
 * whole minutes, then by calendar year and day in the device's default time zone.
 */
package com.example.yangxiaolong.commonlib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a time in milliseconds relative to now: 刚刚, n分钟前, today's HH:mm, MM-dd HH:mm this year,
 * yyyy-MM-dd before.
 */
public class TimeFormatter {

    public static String format(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Integer division floors the minutes, so 150000 ms ago gives 2分钟前.
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // The year is checked before the day of year because the same day number recurs every
        // year. A time later than now gives a negative diff, which shows as 刚刚.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
