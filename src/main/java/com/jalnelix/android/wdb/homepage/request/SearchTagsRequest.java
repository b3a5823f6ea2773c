/*
 * Request body with one integer strategy field, which is public and also has a getter and setter.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 搜索标签的请求体
 *
 */

public class SearchTagsRequest implements Serializable {
    public int strategy;

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }
}
