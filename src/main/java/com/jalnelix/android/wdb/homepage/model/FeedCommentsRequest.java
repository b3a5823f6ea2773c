/*
 * Plain serializable request body whose public fields are filled directly before the comment-list
 * call; page and limit select the slice.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 获取动态评论列表的请求体 (ares/feed.getComment)
 */
public class FeedCommentsRequest implements Serializable {

    public long feedId;
    public String feedAuthorId;
    public int page;
    public int limit;
    public int orderType;       // 排序方式
    public long lastReqTime;    // 上一页请求的时间戳，翻页时保持数据一致
    public int subCommentNum;   // 每条评论带回的子评论条数
    public String topCommentId; // 置顶展示的评论
}
