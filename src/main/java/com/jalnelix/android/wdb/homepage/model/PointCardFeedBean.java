/*
 * Banner bean for frontType VIP_POINT_CARD (60): the current user's avatar and nickname,
 * membership score, level and info page link, and a point total.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class PointCardFeedBean extends BaseBannerFeed implements Serializable {

    public PointCardModel feed;

    public static class PointCardModel implements Serializable{
        public UserMsgInfo currentUserInfo;
        public UserPointInfo memberInfo;
        /**
         * A boxed Long, so a missing value stays null rather than 0, and unboxing it unchecked
         * throws.
         */
        public Long weiPoint;
    }

    public static class UserMsgInfo implements Serializable{
        public String userHeadUrl;
        public String userNickName;
    }

    public static class UserPointInfo implements Serializable {

        /**
         * Boxed like weiPoint: null when absent.
         */
        public Long score;
        public int level;
        public String memberInfoH5Url;
    }
}
