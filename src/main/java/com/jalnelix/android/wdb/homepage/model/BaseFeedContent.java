/*
 * Serializable base for feed content holders, grouping feed id, counts, comments, text and item
 * info.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义feedContent字段承载类的基类
 */
public class BaseFeedContent implements Serializable{
    public long feedId;
    public String shareH5Url;
    public String tag;
    public int commentNum;
    public List<FeedOneCommentBean> comments;
    public int likeNum;
    public String feedContent;
    public WeiShopCommodityBean itemInfo;
    public long viewCount;
    public long showTime;

    /**
     * Returns the numeric id as a decimal string, for example 42 becomes "42".
     */
    public String getFeedId() {
        return String.valueOf(feedId);
    }
}
