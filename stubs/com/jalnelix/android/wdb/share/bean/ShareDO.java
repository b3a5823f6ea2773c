package com.jalnelix.android.wdb.share.bean;

import com.alibaba.fastjson.JSONArray;

import java.util.Map;

/** Stand-in for the maker's share request (not available here): what the share panel shows and sends. */
public class ShareDO {
    /** Panels (ShareLinkPanelBean, SharePosterPanelBean, ShareTextPanelBean) in display order. */
    public JSONArray panelList;
    public int panelStyle;
    public ShareUserInfo userInfo;
    public Map<String, ?> extensionInfo;

    public static class ShareUserInfo {
        public String from;
        public String wdFriendTitle;
        public String wdFriendSubTitle;
        public String exchangeTitleAndContentForScene;
        public ShareUtInfo utInfo;
    }

    public static class ShareUtInfo {
        public String from;
        public String id;
    }
}
