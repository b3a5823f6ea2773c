/*
 * Feed item whose payload wraps one banner: an image URL and a target URL.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class CategoryBannerModel extends HomeBaseFeedBean implements Serializable{

    public CategoryBannerBean feed;

    public static class CategoryBannerBean implements Serializable {
        public BannerItem data;
    }

    public static class BannerItem implements Serializable {
        public String imgUrl;
        public String targetUrl;
    }
}
