/*
 * Serializable request body for a like or unlike; the setters only assign the fields, and status
 * is sent as a string flag, not a boolean.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 动态点赞/取消点赞的请求体 (ares/feed.like)
 */
public class FeedLikeParam implements Serializable {

    public String feedId;
    public String authorId;
    public String status;   // "1" 点赞, "0" 取消

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
