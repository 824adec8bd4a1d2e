package com.zalbenix.jkyssocial.data;

import java.io.Serializable;

/**
 * A community circle: its id and the buddy id of its owner.
 */
public class Circle implements Serializable {
    private String id;
    private String ownerId;

    public Circle() {
    }

    public Circle(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getOwnerId() {
        return ownerId;
    }
}
