package com.zalbenix.jkyssocial.data;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.util.List;

/**
 * The comments of one post, oldest first.
 */
public class ListCommentResult extends NetWorkResult {
    private List<Comment> commentList;

    public List<Comment> getCommentList() {
        return commentList;
    }
}
