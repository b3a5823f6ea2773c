/*
 * Feed card bean whose feed field holds the CPC tag items content.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 标签页里的 CPC 商品卡片 (frontType 75)
 */
public class TagCPCItemsFeedFlowBean extends HomeBaseFeedBean implements Serializable {
    public TagCPCItemsBean feed;
}
