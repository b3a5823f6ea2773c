/*
 * Serializable response with the user's point balance as text, two jump URLs and a nested member
 * level; it also hosts CurrentUserInfoBean, which SupportTweetFeedBeanVap reuses.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 当前用户的积分信息 (ares/my.vpointSafe)
 */
public class MyVPointSafeResponse implements Serializable {

    public String weiPoint;
    public String homeJumpUrl;
    public String vpointMemberH5Url;
    /**
     * Null unless the response sets it, so check getMemberInfo() before calling getLevel().
     */
    public MemberInfoBean memberInfo;

    public String getWeiPoint() {
        return weiPoint;
    }

    public String getHomeJumpUrl() {
        return homeJumpUrl;
    }

    public String getVpointMemberH5Url() {
        return vpointMemberH5Url;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public static class MemberInfoBean implements Serializable {
        public int level;

        public int getLevel() {
            return level;
        }
    }

    /**
     * 当前用户与卡片的关系：是否点赞、是否关注了店铺（1 是, 0 否）
     */
    public static class CurrentUserInfoBean implements Serializable {
        /**
         * isLike has no getter; read the field directly.
         */
        public int isLike;
        public int isCollectShop;

        public int getIsCollectShop() {
            return isCollectShop;
        }
    }
}
