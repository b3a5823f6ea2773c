/*
 * Shared base for CPM feed cards, holding the viewer's collect state, author details and a
 * collapsed flag, and telling whether the logged-in user wrote the card.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import com.jalnelix.login.WdLogin;

import java.io.Serializable;

public class BaseCpmModel extends HomeBaseFeedBean{
    public CpmCollectInfo currentUserInfo;
    /**
     * 是否被折叠
     */
    public boolean isCollsped = true;
    public CpmAuthorInfo authorInfo;


    public static class CpmCollectInfo implements Serializable {
        public int isCollectShop;
    }

    public static class CpmAuthorInfo implements Serializable {
        public String authorId;
        public String authorName;
        public String authorLogo;
        public String shopId;

    }

    /**
     * True only when a user is logged in, has a non-empty id, and that id equals
     * authorInfo.authorId; the login singleton is read on each call.
     */
    public boolean isAuthor() {
        return WdLogin.getInstance().isLogin() && !TextUtils.isEmpty(WdLogin.getInstance().getUserId())
                && WdLogin.getInstance().getUserId().equals(authorInfo.authorId);
    }
}
