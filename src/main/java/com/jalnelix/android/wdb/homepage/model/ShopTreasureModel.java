/*
 * Feed card for shop treasure items: a header with title, subtitle, image and links, and items
 * with price, point price, points and sales count. Both price strings are divided by 100.0 through
 * NumberParser.parseDivision before display.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

public class ShopTreasureModel extends HomeBaseFeedBean implements Serializable {

    public ShopTreasureBean feed;

    public static class ShopTreasureBean implements Serializable {
        public String titleImg;
        public String subTitle;
        public String title;
        /**
         * 点击区域跳转url
         */
        public String targetUrl;
        public String forwardUrl;
        public List<ShopTreasureItem> data;

    }

    public static class ShopTreasureItem implements Serializable {
        public String itemId;
        public String itemMainPic;
        public String itemPrice;
        public String itemPointPrice;
        public String spoor;
        public int isPointPrice;
        public int itemPoint;

        /**
         * 交易量
         */
        public long buyNum;

        /**
         * Divides itemPrice by 100.0, so "1999" stands for 19.99 before NumberParser formats it. A
         * null or non-numeric price is left to that helper.
         */
        public String getFormatItemPrice() {
            return NumberParser.parseDivision(itemPrice, 100.0);
        }

        /**
         * An empty or null point price returns "" at once instead of reaching the parser, unlike
         * getFormatItemPrice.
         */
        public String getPointPriceFormat() {
            if (TextUtils.isEmpty(itemPointPrice)) {
                return "";
            }

            return NumberParser.parseDivision(itemPointPrice, 100.0);
        }
    }
}
