/*
 * Describes one personal interaction card in the home feed as a tree of Serializable beans with no
 * logic. The outer model's feed holds a PersonalFeedBean with card-level flags, the author, the
 * viewer's relation to the post, and an inner FeedBean. That inner FeedBean holds the post body,
 * images, tags, comments, lottery entries and video fields. Readers walk feed.feed to reach the
 * content, and Serializable lets the whole tree be passed between Android components.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class PersonalInteractModel extends HomeBaseFeedBean implements Serializable {

    /**
     * Top-level content. Its own feed field is a second layer, so the post body sits at feed.feed.
     */
    public PersonalFeedBean feed;

    public static class PersonalFeedBean implements Serializable {
        public String typeDesc;
        public String spoor;
        public int frontType;
        public AuthorInfoBean authorInfo;
        /**
         * Inner body of the post. It is a different object from the outer model's field of the
         * same name.
         */
        public FeedBean feed;
        public int dataType;
        public int adIcon;
        public int order;
        public boolean manualTop;
        public boolean invalid;
        public boolean recommendIcon;
        public int sourceType;
        public CurrentUserInfoBean currentUserInfo;
    }

    public static class AuthorInfoBean implements Serializable {
        public String authorId;
        public String shopId;
        public String authorName;
        public String authorLogo;
        public String nameLogoBucket;
        public String shopLocation;
        public String shopLocationIcon;
        public int authorType;
        public boolean editor;
    }

    public static class FeedBean implements Serializable {
        public int feedId;
        public int viewCount;
        public String feedContent;
        public int likeNum;
        public int commentNum;
        public int status;
        public String shareH5Url;
        public boolean canHelpPromote;
        /**
         * None of these lists has an initialiser, so each stays null until the data assigns it.
         */
        public List<TagBean> tagInfoList;
        public List<CommentsBean> comments;

        public List<FeedImgBean> feedImg;
        public List<LotteryInfoBean> lotteryList;
        public String redirectUrl;
        public String vid;
        public String videoFeedUrl;
        public long showTime;//动态分享墙图片显示时间
        public String thumbnail;
    }

    public static class FeedImgBean implements Serializable {
        public String thumbnail;
        public String url;
    }

    public static class CommentsBean implements Serializable {
        public String id;
        public CommentAuthorInfoBean authorInfo;
        public String content;
        public String picUrl;
    }

    //CurrentUserInfo
    public static class CurrentUserInfoBean implements Serializable {
        public int isLike;//0是没有，1有
        public int isCollectShop;//0是没有收藏，1是有收藏
        public boolean followUser;//true是有关注，false是没有关注
        public boolean canComment;//true是可以评论
    }

    //commentAuthorInfo
    public static class CommentAuthorInfoBean implements Serializable {
        public String userId;
        public String authorLogo;
        public String authorName;
    }
}
