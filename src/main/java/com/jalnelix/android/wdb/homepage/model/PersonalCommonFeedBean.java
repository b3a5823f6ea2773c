/*
 * Shared data model for personal-center feed cells. It holds base feed fields, plus author, goods,
 * lottery, activity, vote and reference data in nested types. PersonalForwardFeedModel and
 * PersonalImageFeedModel use it as their feed payload, and PersonalForwardFeedBean reuses its
 * AuthorInfo.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心 - 通用 cell
 * 包含了事件邀约、投票、抽奖、视频、图片的业务字段
 */

public class PersonalCommonFeedBean implements Serializable {

    // base
    public String feedId;
    public String feedContent;
    public String userName;
    public String userTopIcon;
    public String userLogo;
    public String authorId;

    public long viewCount;
    public long likeCount;
    public long commentCount;

    public int frontType;
    public long showTime;
    public long createTime;
    public int status;

    public String videoUrl;
    public String videoUrlF20;
    public String imgUrl;

    public String videoId;
    public String videoFeedUrl;

    public long circleId;
    public String circleName;
    public String shopId;

    public String targetUrl;
    public String forwardUrl;
    public String gifCover;

    public String shareUrl;
    public String circleUrl;
    public String h5TargetUrl;

    public boolean isLike;


    /**
     * Kept as an untyped fastjson JSONObject, so the forwarded feed's fields are read by key
     * rather than through a bean.
     */
    public JSONObject forwardFeed;
    public List<String> detailImgList;
    public List<TagBean> tagInfoList;

    public AuthorInfo authorInfo;
    public List<ItemInfo> itemList;   // 这是商品
    public List<LotteryInfoBean> lotteryList; // 这是抽奖
    public FeedActivityInfo feedActivityInfo;

    public VoteInfo voteInfo;


    /**
     * Held apart from itemList; nothing here ties it to itemList.size().
     */
    public int itemTotalCount;
    public ReferenceInfo referenceInfo;


    // 作者信息
    public static class AuthorInfo implements Serializable {
        public String authorId;
        public String userName;
        public String userLogo;
    }

    // 商品信息
    public static class ItemInfo implements Serializable {
        public String itemId;
        public String shopId;
        public String itemName;
        public String itemMainPic;
        /**
         * Initialized to 0, which is also the default for an int field.
         */
        public int moreSize = 0;
        public long itemSold;
        public long itemPrice;
    }

    // 引用信息
    public static class ReferenceInfo implements Serializable {
        public String userId;
        public String referenceId;
        public String content;
        public String imgUrl;
        public String targetUrl;
        public List<TagBean> tagInfoList;
    }

    // 活动信息
    public static class FeedActivityInfo implements Serializable {
        public int type;
        public String redirectUrl;
    }

    // 投票信息
    public class VoteInfo implements Serializable {
        /**
         * VoteInfo is a non-static inner class, so each instance belongs to an enclosing
         * PersonalCommonFeedBean and cannot be created without one.
         */
        public int voteType;
        public String name;
        /**
         * Boxed Long, so unlike the primitive fields here it can be null.
         */
        public Long id;

        public long matchVoteNum;
        public long gmtMatchEnd;

        public List<JoinInfo> joinList;
        public List<Long> myVoteJoinList;
    }


}
