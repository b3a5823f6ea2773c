/*
 * Feed card base adding author shop info and the viewer's relation flags, reusing
 * MyVPointSafeResponse.CurrentUserInfoBean; TagFeedShopInfo is a separate nested shop-stats type.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 可点赞、可关注作者的动态卡片的基类
 */
public class SupportTweetFeedBeanVap extends HomeBaseFeedBean implements Serializable {

    public VapFeedShopInfoBean authorInfo;
    public MyVPointSafeResponse.CurrentUserInfoBean currentUserInfo;

    /**
     * 动态所属店铺的交易信息
     */
    public static class TagFeedShopInfo implements Serializable {
        public int payedTotal;          // 成交笔数
        public String repurRatePercent; // 回头率
    }
}
