package com.jalnelix.android.wdb.share.bean.panel;

import com.alibaba.fastjson.JSONArray;

/** Stand-in for the maker's poster share panel (not available here): a plain bean. */
public class SharePosterPanelBean {
    public int panelType;
    public PosterPanel content;

    public static class PosterPanel {
        /** Poster template models (e.g. FeedDetailTemplateModel, PersonTemplateModel). */
        public JSONArray postList;
        public String scene;
        public String url;
    }
}
