/*
 * Model for a forwarded feed: its own feed fields, plus the forwarded content as a raw JSONObject
 * and author data typed with PersonalCommonFeedBean.AuthorInfo.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 个人中心 - 转发feed的model
 */

public class PersonalForwardFeedBean implements Serializable {

    public int frontType;


    public String feedId;
    public int viewCount;

    public long commentCount;
    public long showTime;

    public boolean isLike;
    public long likeCount;
    public String videoUrl;
    /**
     * likeNum and likeCount are separate fields of different types; nothing here keeps them in
     * step.
     */
    public int likeNum;
    public String shareUrl; // 分享出去的链接地址
    public String shareH5Url;
    public String skipUrl; //跳转链接

    public String userName;
    public String userLogo;
    public String authorId;

    public String feedContent;
    public JSONObject forwardFeed;
    public PersonalCommonFeedBean.AuthorInfo authorInfo;  // 作者信息

    public int status;  //feed状态
    public int isTop; //是否置顶

    public static class AtUsersBean implements Serializable {
        public String name;
        public String desc;
        public String userId;
    }
}
