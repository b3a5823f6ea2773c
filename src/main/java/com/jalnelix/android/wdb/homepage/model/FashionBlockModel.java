/*
 * Feed item with a background image, a target URL, a list of top items and an int dataType; each
 * item carries ids, name, image, long prices and flags for rate and purchase state.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

public class FashionBlockModel extends HomeBaseFeedBean implements Serializable{
    public FashionBlockBean feed;
    public int dataType;

    public static class FashionBlockBean implements Serializable {
        public String bgImg;
        public String targetUrl;
        public List<TopItemInfo> data;
    }

    public static class TopItemInfo implements Serializable {
        public String imgUrl;
        public String itemName;
        public long itemPrice;
        public long itemOriginPrice;
        public String itemId;
        public String shopId;
        public boolean highRate;
        public String backRate;
        public boolean bought;
        public long recommendCount;
        public String spoor;
        public String adsk;
        /**
         * Both prices are stored as longs and divided by 100.0 via NumberParser, so 2590 becomes
         * about 25.9 in its format.
         */
        public String getFormatPrice() {
            return NumberParser.parseDivision(itemPrice, 100.0);
        }

        public String getFormatOriginPrice() {
            return NumberParser.parseDivision(itemOriginPrice, 100.0);
        }
    }


}
