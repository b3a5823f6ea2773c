/*
 * Request body combining tag id and tag name, city, an integer cityWide, page and limit for
 * paging, and a topShopId string.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 根据店铺标签搜索店铺的请求体
 *
 */

public class ShopSearchByTagRequest implements Serializable {

    public String tagId;
    public String tagName;
    public String city;
    public int cityWide;
    public int page;
    public int limit;
    public String topShopId;
}
