/*
 * Feed cell model whose payload is a list of banners, each with a type, image, target URL, title
 * and description.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class PersonalCircleEnterModel extends HomeBaseFeedBean implements Serializable {

    public PersonalCircleEnterBean feed;

    public static class PersonalCircleEnterBean implements Serializable {
        public List<BannerListBean> bannerList;
    }

    public static class BannerListBean implements Serializable {
        public int bannerType;
        public String imgUrl;
        public String targetUrl;
        public String title;
        public String description;
    }
}
