/*
 * Feed bean for a market discount card, nesting feed, then data, then one item with ids, name,
 * image, current and origin prices as longs, a discount string and tag lists typed from
 * GuessYouLikeItemNew.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

public class MarketDiscountModel extends HomeBaseFeedBean implements Serializable {
    public MarketDiscountWrapper feed;

    public static class MarketDiscountWrapper implements Serializable {
        public MarketDiscountBean data;
    }

    public static class MarketDiscountBean implements Serializable {
        public String spoor;
        public String imgUrl;
        public String itemName;
        public long itemOriginPrice;
        public String itemId;
        public long itemPrice;
        public String disCount;
        public String itemSoldoutHidden;
        public String adsk;
        public long itemSoldout;
        public String shopId;

        public List<GuessYouLikeItemNew.ItemTagInfo> tagList;// 新标签信息，加入光环等身份标识
        public List<GuessYouLikeItemNew.CommonTagInfo> commonTagList;//普通的标签信息

        /**
         * Passes itemPrice with divisor 100.0 to NumberParser.parseDivision and returns its
         * string.
         */
        public String getFormatPrice() {
            return NumberParser.parseDivision(itemPrice, 100.0);
        }
        /**
         * Applies the same division to itemOriginPrice, so both prices come out on one scale.
         */
        public String getFormatOriginPrice() {
            return NumberParser.parseDivision(itemOriginPrice, 100.0);
        }
    }
}
