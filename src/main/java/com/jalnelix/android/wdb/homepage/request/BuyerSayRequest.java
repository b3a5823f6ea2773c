/*
 * Serializable paging request body for a shop's buyer comments; shopId picks the shop, page and
 * limit pick the slice, each with a plain setter.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 店铺买家说列表的请求体 (ares/seller.getCustomerSay)
 */
public class BuyerSayRequest implements Serializable {
    public String shopId;
    public int page;
    public int limit;

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
