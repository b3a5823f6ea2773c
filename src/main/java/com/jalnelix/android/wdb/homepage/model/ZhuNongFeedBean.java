/*
 * Banner bean for frontType ZHU_NONG_BANNER (107), with a module name, forward link and background
 * image under feed.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class ZhuNongFeedBean extends BaseBannerFeed implements Serializable {
    public Banner feed;

    /**
     * A non-static inner class, so each instance needs an enclosing ZhuNongFeedBean.
     */
    public class Banner implements Serializable {
        /**模块名称**/
        public String name;
        /**跳转地址**/
        public String forwardUrl;
        /**背景图**/
        public String backgroudUrl;
    }
}
