package com.zalbenix.widget.calendar;

/**
 * One row of the local sign-in log: a day ("yyyy-MM-dd") and whether it is signed ("true").
 */
public class sqlit {

    public final String date;
    public final String isSelected;

    public sqlit(String date, String isSelected) {
        this.date = date;
        this.isSelected = isSelected;
    }
}
