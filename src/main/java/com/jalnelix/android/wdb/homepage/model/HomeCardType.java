/*
 * Holds the integer codes the home page uses to tell its card kinds apart: feed-flow ads, other ad
 * kinds, dividers, tag types and two-column cards. It also has one check that splits single-column
 * types from two-column types by value.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 首页多种类型卡片的常量缓存类
 */
public class HomeCardType implements Serializable {
    // 跟随feed流的广告
    public static final int HOME_CPM_GRAPHIC = 93;
    public static final int HOME_CPM_UPDATE = 94;
    public static final int HOME_CPM_VIDEO = 95;

    // cpm广告-轮播类型
    public static final int HOME_SINGLE_BANNER = 28;
    // cpm广告-推商品类型
    public static final int HOME_SHOP_TREASURE = 77;
    // cpm广告-推文类型
    public static final int HOME_SINGLE_COLLECT = 105;
    // cpc广告-推商品类型
    public static final int HOME_CPC_GOODS = 76;

    /**
     * An int field that is never set defaults to 0, so it reads as this type.
     */
    public static final int HOME_IMG_DYNAMIC = 0;

    public static final int HOME_SINGLE_TAG = 106;
    public static final int HOME_PRAISE_CARD = 109;
    public static final int HOME_DOUBLE_ELEVEN = 78;

    public static final int HOME_SHOP_CARD = 104;

    public static final int HOME_GRID_CARD = 110;
    public static final int HOME_TOP_GRID = 88;
    //分割文字
    public static final int HOME_TEXT_DIVIDER = 58;
    public static final int HOME_TEXT_DIVIDER_TWO = 111;

    //分割tag
    public static final int HOME_TAG_DIVIDER = 999;

    public static final int TAG_SHOP_ITEM = 16;
    public static final int TAG_CPC_GOODS = 75;

    // 买手标签类型
    public static final int TAG_SIMILAR_TAGS = 55;
    public static final int TAG_RELATE_TAGS = 56;

    // 买手建议卡片
    public static final int HOME_BUYER_TIPS = 90;

    // 两列feed流卡片
    public static final int HOME_ITEM_CARD_TWO = 4096;
    public static final int HOME_COLLECT_CARD_TWO = 4097;
    public static final int HOME_PRAISE_TAG_TWO = 4098;

    // 吸顶icon卡片
    public static final int HOME_LIST_BANNER = 64;

    // 推荐店铺卡片
    public static final int HOME_RECOMMEND_SHOPS_CARD = 166;

    //筛选卡片
    public static final int HOME_SEARCH_TAGS_CARD = 168;

    // 类型值小于4096的为单列卡片
    public static boolean isOneColumnCard(int type) {
        // Any code below 4096 is single-column, so HOME_TAG_DIVIDER (999) is single-column while
        // 4096, 4097 and 4098 are not; a new two-column type needs a value of 4096 or more.
        return type < 4096;
    }
}
