/*
 * Serializable paging request body for a tab's feed, also carrying city, supported card types and
 * a cold-start id.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 首页及分类 tab 信息流的请求体
 */
public class HomeFeedListRequest implements Serializable {
    public int page;
    public int limit;
    public int tabId;
    public String city;
    public String supportCardId;    // 客户端支持的卡片类型
    public String coldStartId;
}
