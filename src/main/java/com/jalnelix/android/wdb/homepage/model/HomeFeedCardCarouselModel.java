/*
 * Carousel card in the home feed whose feed holds image banners, each with a target URL, spoor,
 * adsk and an exposure flag.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class HomeFeedCardCarouselModel extends HomeBaseFeedBean implements Serializable {
    public CardCarouselModel feed;

    public static class CardCarouselModel implements Serializable {
        public List<BannerListItem> imgCardList;
    }

    public static class BannerListItem implements Serializable {
        public String imgUrl;
        public String targetUrl;
        public String spoor;
        public String adsk;
        /**
         * Starts false on each new banner.
         */
        public boolean isExposed = false;
    }
}
