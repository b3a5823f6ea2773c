/*
 * Banner bean for frontType HIDDEN_LIST_BANNER (102), with its display text, tag, link, tracking
 * value and carousel pictures under feed.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class HiddenListBannerFeedBean extends BaseBannerFeed implements Serializable {
    public HiddenList feed;
    /**
     * A non-static inner class, so each instance needs an enclosing HiddenListBannerFeedBean.
     */
    public class HiddenList implements Serializable {
        public String title;
        public String subTitle;
        public String tag;
        public String content;
        public String linkUrl;
        public String spoor;
        //轮播视图
        public List<String> itemPics;
    }
}
