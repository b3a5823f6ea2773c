/*
 * Base fields shared by every banner bean, plus the frontType codes that
 * BannerFeedBeanVap.parseFeedData switches on to choose a subclass.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class BaseBannerFeed implements Serializable{

    /**
     * 首页顶部banner
     */
    public static final int HOME_TOP_BANNER = 100;
    /**
     * 积分兑商品banner
     */
    public static final int POINTS_TO_MONEY = 101;
    /**
     * 隐藏商品列表banner
     */
    public static final int HIDDEN_LIST_BANNER = 102;
    /**
     * 小镇banner
     */
    public static final int LITTLE_TOWN_BANNER = 103;

    /**
     * Code 107 selects ZhuNongFeedBean in parseFeedData.
     */
    public static final int ZHU_NONG_BANNER = 107;

    /**
     * VIP积分banner
     */
    public static final int VIP_POINT_CARD = 60;

    /**
     * Holds one of the codes above; decides which subclass a banner entry is parsed into.
     */
    public int frontType;
    public int order;
    public String spoor;
    public int dateType;
    public int sourceType;
    public boolean recommendIcon;

}
