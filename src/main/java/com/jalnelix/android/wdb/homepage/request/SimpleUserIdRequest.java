/*
 * Serializable request body holding a user id and a result limit, each with a plain setter.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 只带 userId 的请求体 (ares/user.getSimilar)
 */
public class SimpleUserIdRequest implements Serializable {
    public String userId;
    public int limit;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
