/*
 * Holds a town card feed as a list of banner entries, each a flat set of public fields for ids,
 * names, images, several target URLs, a display order and a new-feed count, extending
 * HomeBaseFeedBean to sit among other feed beans.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 城市馆卡片
 *
 */
public class HomeTownCardModel extends HomeBaseFeedBean implements Serializable {

    public List<TownBannerFeedBean> feed;

    public static class TownBannerFeedBean implements Serializable {
        public String townId;
        public String townBgImg;
        public String townName;
        public String townNum;
        public int order;
        public String name;
        public String linkUrl;
        public long newFeedCount;
        public String forwardUrl;
        public String weexUrl;
        public String forwardWeexUrl;
        public String forwardH5Url;
        public String backgroudUrl;
        public String spoor;
    }
}
