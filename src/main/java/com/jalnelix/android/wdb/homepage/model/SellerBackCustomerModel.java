/*
 * Home feed card of shop sayings. Its feed carries a count and a list of entries, each with shop
 * id, text and the posting user's profile.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class SellerBackCustomerModel extends HomeBaseFeedBean implements Serializable {

    public SellerBackCustomerBean feed;


    public static class SellerBackCustomerBean implements Serializable {

        /**
         * Stored apart from sayings and never computed from it, so it need not equal the list
         * size.
         */
        public int shopSayCount;
        public List<BackCustomerBean> sayings;
    }

    public static class BackCustomerBean implements Serializable {

        public String shopId;
        public String id;
        public String text;
        public AuthorInfo authorInfo;
    }

    public static class AuthorInfo implements Serializable {

        public String userId;
        public String userDesc;
        public String userHeadUrl;
        public String userNickName;
    }
}
