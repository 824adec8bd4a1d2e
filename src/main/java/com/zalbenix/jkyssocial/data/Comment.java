/*
 * Holds one comment's author, text and creation time behind read-only getters; it is Serializable,
 * like the Buddy it holds.
 */
package com.zalbenix.jkyssocial.data;

import java.io.Serializable;

/**
 * A comment under a post.
 */
public class Comment implements Serializable {
    private Buddy owner;
    private String content;
    private long createdTime;

    public Buddy getOwner() {
        return owner;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedTime() {
        return createdTime;
    }
}
