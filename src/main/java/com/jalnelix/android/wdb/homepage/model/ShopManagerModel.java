/*
 * Serializable data for a home feed card with one ShopManagerBean: background image, name,
 * subtitle, two button strings and a forward URL.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class ShopManagerModel extends HomeBaseFeedBean implements Serializable {

    public ShopManagerBean feed;

    public static class ShopManagerBean implements Serializable {

        public String bgImg;
        public String name;
        public String subTitle;
        public String submitButton;
        public String cancelButton;
        public String forwardUrl;
    }
}
