/*
 * Home feed card listing shop updates. Each item splits its text into prefix, content and suffix,
 * with shop id, name, target URL, image and a push count.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class ShopUpdateModel extends HomeBaseFeedBean implements Serializable {

    public ShopUpdateBean feed;

    public static class ShopUpdateBean implements Serializable {
        /**
         * Null until assigned.
         */
        public List<ShopUpdateItem> data;
    }

    public static class ShopUpdateItem implements Serializable {

        public String prefix;
        public String content;
        public String suffix;
        public String shopId;
        public String shopName;
        public String targetUrl;
        public String imgUrl;
        public int shopPushNum;

    }
}
