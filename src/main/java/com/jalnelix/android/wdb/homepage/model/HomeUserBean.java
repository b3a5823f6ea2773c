/*
 * Serializable holder of title-bar user data with private fields behind accessors; some fields
 * have only a setter, others both a getter and a setter.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 首页标题栏展示的用户信息：头像、会员等级、积分
 */
public class HomeUserBean implements Serializable {

    /**
     * userId, userNickName, homeJumpUrl and vPointMemberH5Url have setters but no getters in this
     * class.
     */
    private String userId;
    private String userNickName;
    private String userHeadUrl;
    private int vipLevel;
    /**
     * Points are kept as a string, not a number, like weiPoint in MyVPointSafeResponse.
     */
    private String weiPoint;
    private String homeJumpUrl;
    private String vPointMemberH5Url;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getWeiPoint() {
        return weiPoint;
    }

    public void setWeiPoint(String weiPoint) {
        this.weiPoint = weiPoint;
    }

    public void setHomeJumpUrl(String homeJumpUrl) {
        this.homeJumpUrl = homeJumpUrl;
    }

    /**
     * The lower-case v after set follows the field name vPointMemberH5Url.
     */
    public void setvPointMemberH5Url(String vPointMemberH5Url) {
        this.vPointMemberH5Url = vPointMemberH5Url;
    }
}
