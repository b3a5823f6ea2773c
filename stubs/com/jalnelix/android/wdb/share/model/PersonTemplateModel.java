package com.jalnelix.android.wdb.share.model;

/** Stand-in for the maker's personal-page poster template (not available here): a plain bean. */
public class PersonTemplateModel {
    public int postType;
    public String desc;
    public TemplateOneBean content;

    public static class TemplateOneBean {
        public String userBgImgUrl;
        public String userLogo;
        public String userName;
        public String creatorTalent;
        public String userNote;
        public int userFansCount;
    }
}
