/*
 * Serializable request body for one page of replies to a comment; only page and limit have
 * setters.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 获取子评论的请求体 (ares/feed.getSubComment)
 */
public class SubCommentsRequest implements Serializable {

    public long commentId;
    public String feedAuthorId;
    public int page;
    public int limit;

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
