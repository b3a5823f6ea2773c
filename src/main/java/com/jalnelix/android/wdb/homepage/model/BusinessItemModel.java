/*
 * Feed item whose payload describes a column with title, subtitle, icon and target URL, and two
 * entries A and B, each with an image, a description and a long price.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class BusinessItemModel extends HomeBaseFeedBean implements Serializable {

    public BusinessItemBean feed;

    public static class BusinessItemBean implements Serializable {
        public String columnIcon;
        public String columnTitle;
        public String columnImgA;
        public String columnADesc;
        public String columnSubTitle;
        public long columnAItemPrice;
        public String columnImgB;
        public String columnBDesc;
        public long columnBItemPrice;
        public String targetUrl;
    }
}
