/*
 * Feed cell model for a buyer tip: the payload pairs a shopId with one experienceLite entry, which
 * holds the tip's text, images, author, counters and links.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class PersonalBuyerTipsModel extends HomeBaseFeedBean implements Serializable {

    public PersonalBuyerTipsBean feed;

    public static class PersonalBuyerTipsBean implements Serializable {
        public String shopId;
        public BuyerTipsBean experienceLite;
    }

    public static class BuyerTipsBean implements Serializable {

        public String id;
        public String title;
        public String pic;
        public List<String> pics;
        public int businessType;
        public String description;
        public AuthorInfo author;
        /**
         * Praise and popularity counters are long, wider than the int fields beside them.
         */
        public long praiseCount;
        public long popularCount;
        public boolean isPraised;
        public String itemId;
        public String detailUrl;
        public String qualityLabel;
        public boolean privacy;
        public String recommendValue;
        public long createAt;
    }

    /**
     * Author of a tip; a separate type from PersonalCommonFeedBean.AuthorInfo despite the same
     * name.
     */
    public static class AuthorInfo implements Serializable {

        public String headUrl;
        public String nickName;
        public String encryptedNickName;
        public String userId;
    }

}
