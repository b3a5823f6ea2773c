/*
 * Feed bean whose feed holds one banner: an image and a target URL.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class ImageBannerModel extends HomeBaseFeedBean implements Serializable {

    public ImageBannerBean feed;

    public static class ImageBannerBean implements Serializable {
        public String bannerImg;
        public String targetUrl;
    }
}
