/*
 * Home feed card of recommended items. Its feed holds the source item id, a type string, a target
 * URL and the GuessYouLikeItemNew list.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class RecommendItemsModel extends HomeBaseFeedBean implements Serializable {

    public RecommendItemsBean feed;

    public static class RecommendItemsBean implements Serializable {
        public String sourceItemId;
        //1是猜你喜欢，0是推荐商品
        public String itemTypeStr;
        public String targetUrl;
        /**
         * Null until assigned, since it has no initialiser.
         */
        public List<GuessYouLikeItemNew> itemList;
    }
}
