/*
 * Turns a birth timestamp into an age in whole years, or returns an empty string when secret is 0.
 */
package com.zalbenix.jkyssocial.common.util;

import java.util.Calendar;

public class AgeFormatter {

    public static String formatAge(int secret, long timestamp) {
        if (secret == 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        int age = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(timestamp);
        int yearOfBirthday = calendar.get(Calendar.YEAR);
        // Only calendar years are compared: someone born in December of last year shows as 1 年 in
        // January. Zero or less gives the under-one text.
        age = age - yearOfBirthday;
        String ageStr = "";
        if (age > 0) {
            ageStr = String.valueOf(age) + " 年";
        } else {
            ageStr = "未满1年";
        }
        return ageStr;
    }
}
