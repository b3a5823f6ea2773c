/*
 * Serializable comment model that nests comments of its own type as replies, plus counters used to
 * page those replies in.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条动态评论（含前几条子评论）
 */
public class FeedOneCommentBean implements Serializable {

    public long commentId;
    public String commentMsg;
    public long createTime;
    public long favourNum;              // 点赞数
    public boolean currentUserFavour;   // 当前用户是否已点赞
    public FeedCommentAuthInfo authorInfo;
    public FeedCommentAuthInfo replyUserInfo;   // 被回复的用户

    /**
     * Initialised to an empty list, so a newly built comment can take replies without a null
     * check.
     */
    public List<FeedOneCommentBean> subCommentList = new ArrayList<>();
    public int subCommentNum;       // 子评论总数
    public int subCommentShowNum;   // 当前展开显示的子评论数
    public int subCommentPage = 1;  // 下一次加载子评论的页码

    public String getCommentId() {
        // Decimal text of the numeric id, e.g. 12345 becomes "12345".
        return String.valueOf(commentId);
    }

    public static class FeedCommentAuthInfo implements Serializable {
        public String userId;
        public String authorName;
        public String authorLogo;
        public String shopLogo;
    }
}
