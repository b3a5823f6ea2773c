/*
 * A feed entry whose feed field holds a block of update items, each with a type, title, subtitle,
 * picture and target link.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class UpdateBlockModel extends HomeBaseFeedBean implements Serializable {

    public static class UpdateItemBean implements Serializable {
        public String type;
        public String title;
        public String itemPic;
        public String targetUrl;
        public String subTitle;
    }

    public static class UpdateBlockBean implements Serializable {
        public List<UpdateItemBean> data;
    }

    public UpdateBlockBean feed;
}
