package com.zalbenix.jkyssocial.event;

/**
 * Posted when the user's community profile or follows changed.
 */
public class ChangeUserInfoEvent {
}
