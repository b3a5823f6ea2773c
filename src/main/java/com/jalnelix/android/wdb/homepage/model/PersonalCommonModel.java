/*
 * Feed cell model whose payload holds a subset of the base feed fields found in
 * PersonalCommonFeedBean, such as ids, content, author, media and target links.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 个人中心 - 通用 cell
 */
public class PersonalCommonModel extends HomeBaseFeedBean implements Serializable {

    public PersonalCommonBean feed;

    public static class PersonalCommonBean implements Serializable {
        public String feedId;
        public String feedContent;
        /**
         * int here, while PersonalCommonFeedBean holds viewCount as a long.
         */
        public int viewCount;
        public String userName;
        public String userTopIcon;
        public String userLogo;
        public String authorId;
        public long circleId;
        public String imgUrl;
        public String targetUrl;
        public String gifCover;
        public int frontType;
        public String videoUrl;
        public String videoUrlF20;
        public String videoFeedUrl;
    }
}
