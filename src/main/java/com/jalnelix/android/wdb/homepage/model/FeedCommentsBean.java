/*
 * Serializable page of feed comments with the total count and the request timestamp.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class FeedCommentsBean implements Serializable{
    public int totalNum;
    public long requestTime; // 当前请求时间戳
    public List<FeedOneCommentBean> comments;
}
