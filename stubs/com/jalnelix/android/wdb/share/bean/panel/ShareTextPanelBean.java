package com.jalnelix.android.wdb.share.bean.panel;

/** Stand-in for the maker's text share panel (not available here): a plain bean. */
public class ShareTextPanelBean {
    public int panelType;
    public TextPanel content;

    public static class TextPanel {
        public String scene;
    }
}
