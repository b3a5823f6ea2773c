package com.jalnelix.android.lib.ut.bean;

/** Stand-in for the maker's UT (tracking) library (not available here): a tracked page and the page before it. */
public class Page {

    private final String pageName;
    private final String prePage;

    public Page(String pageName, String prePage) {
        this.pageName = pageName;
        this.prePage = prePage;
    }

    public String getPrePage() {
        return prePage;
    }

    @Override
    public String toString() {
        return pageName;
    }
}
