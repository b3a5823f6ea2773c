package com.jalnelix.android.wdb.share.bean.panel;

/** Stand-in for the maker's link share panel (not available here): a plain bean. */
public class ShareLinkPanelBean {
    public int panelType;
    public String desc;
    public LinkPanel content;

    public static class LinkPanel {
        public String title;
        public String content;
        public String url;
        public String imageUrl;
        /** Share targets of the panel, "_"-separated share types. */
        public String scene;
    }
}
