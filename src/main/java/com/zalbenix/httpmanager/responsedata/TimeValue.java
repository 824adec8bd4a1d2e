package com.zalbenix.httpmanager.responsedata;

/**
 * The timer entry under the name the save reply and the update request use.
 */
public class TimeValue extends ClockListVos {
}
