/*
 * Data for one tag card: tag name and id, followed-shop count, recommendation reason, and the
 * shops under the tag as HomeTagShopBean entries.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class SingleTagBean implements Serializable{
    /**
     * 标签名称
     */
    public String tag;
    /**
     * 关注标签店铺数量
     */
    public int shopNum;
    /**
     * 标签ID
     */
    public String tagId;
    /**
     * 推荐理由
     */
    public String recReason;
    /**
     * 店铺集合
     */
    public List<HomeTagShopBean> shops;
}
