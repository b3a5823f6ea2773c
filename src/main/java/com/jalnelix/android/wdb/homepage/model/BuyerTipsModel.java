/*
 * Feed card for buyer tips: a header with title image, subtitle, target link and button image, and
 * a list of tips, each with picture, text, item id and author.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class BuyerTipsModel extends HomeBaseFeedBean implements Serializable {

    public BuyerTipsBean feed;

    public static class BuyerTipsBean implements Serializable {
        public String titleImg;
        public String subTitle;
        public String targetUrl;
        public String btnImg;
        /**
         * Tip entries shown on the card; each may carry an author with avatar and nickname.
         */
        public List<BuyerTipInfo> data;
    }

    public static class BuyerTipInfo implements Serializable {
        public String id;
        public String pic;
        public String description;
        public String title;
        public String itemId;
        public BuyerTipAuthor author;
    }

    public static class BuyerTipAuthor implements Serializable {
        public String headUrl;
        public String nickName;

    }
}
