/*
 * Banner bean for frontType POINTS_TO_MONEY (101), its content under feed with text, tag, links,
 * point values and carousel pictures.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class PointBannerFeedBean extends BaseBannerFeed implements Serializable {
    public Point feed;
    /**
     * A non-static inner class, so each instance needs an enclosing PointBannerFeedBean.
     */
    public class Point implements Serializable {
        public String title;
        public String subTitle;
        public String tag;
        public String point;
        public String linkUrl;
        public String weexUrl;
        //积分
        public String pointPrice;
        //轮播视图
        public List<String> itemPics;
        public String vpointMemberH5Url;
    }
}
