/*
 * Serializable request body naming the item, its type and its shop for negative feedback; every
 * field, including duration, is a string with a plain setter.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 首页卡片负反馈的请求体 (ares/index.getFeedback)
 */
public class HomeFeedbackRequest implements Serializable {
    public String itemId;
    public String itemType;
    public String shopId;
    public String duration;     // 从曝光到反馈的时长

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
