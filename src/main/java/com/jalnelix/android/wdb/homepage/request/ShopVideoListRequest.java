/*
 * Serializable paging request for one shop's video list: page and limit are ints that stay 0 until
 * set, and the shop id, upVideoId and upVideoItemId travel as strings.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

public class ShopVideoListRequest implements Serializable {

    public int page;
    public int limit;
    public String shopId;
    public String upVideoId;
    public String upVideoItemId;

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setUpVideoId(String upVideoId) {
        this.upVideoId = upVideoId;
    }

    public void setUpVideoItemId(String upVideoItemId) {
        this.upVideoItemId = upVideoItemId;
    }
}
