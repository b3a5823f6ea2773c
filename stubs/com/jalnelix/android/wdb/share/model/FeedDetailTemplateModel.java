package com.jalnelix.android.wdb.share.model;

/** Stand-in for the maker's feed poster template (not available here): a plain bean. */
public class FeedDetailTemplateModel {
    public int postType;
    public FeedDetailTemplateBean content;

    public static class FeedDetailTemplateBean {
        public String headerUrl;
        public String nickName;
        public String tagName;
        public String descStr;
        public String bigImageUrl;
        public String contentStr;
        public int type;
    }
}
