/*
 * Serializable parameter holder for a shop-related query: a logged-in user id, an anonymous id, a
 * shop id, a tag filter and a duration, all kept as strings.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

public class HomeRelateShopsRequest implements Serializable {
    /**
     * 用户登陆的id
     */
    public String userId;
    /**
     * 用户的匿名id
     */
    public String anonymousId;

    public String shopId;

    public String tagFilter;

    /**
     * Duration is carried as a plain string, so any format it needs is left to whoever fills it.
     */
    public String duration;

    public void setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setTagFilter(String tagFilter) {
        this.tagFilter = tagFilter;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
