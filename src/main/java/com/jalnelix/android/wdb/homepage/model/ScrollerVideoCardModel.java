/*
 * Models one scrolling video card: the base card fields plus a feed payload carrying the video,
 * its author and shop, the linked item with its price, and its promotions. ItemPriceDo turns its
 * stored integer prices into display strings through NumberParser and picks which discount text
 * the card shows. Every nested type is Serializable, so a whole card, as held in WDVideoResult's
 * lists, can be serialized together.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

public class ScrollerVideoCardModel extends ScrollerBaseBean {

    /**
     * Card payload read by the UI: the video, its author, the shop and the item it promotes.
     */
    public ScrollerVideoCardBean feed;

    /**
     * Price block of the promoted item; the two long prices hold 100 times the value that is
     * displayed.
     */
    public static class ItemPriceDo implements Serializable {
        /**
         * itemOriginalPrice : 0
         * itemShowPrice : 0
         * itemDiscount :
         * isPointPrice : false
         * itemP2Point : 0
         * itemP2PriceDes :
         */

        public long itemOriginalPrice;
        public long itemShowPrice;
        public String itemDiscount;

        public boolean isPointPrice;
        public int itemP2Point;
        public String itemP2PriceDes;

        /**
         * Passes the raw show price and the divisor 100.0 to NumberParser.parseDivision, so a
         * stored 1999 is formatted from 1999 divided by 100.
         */
        public String getFormatShowPrice() {
            return NumberParser.parseDivision(itemShowPrice, 100.0d);
        }

        /**
         * The original price is shown only when it is strictly above the show price: original 1999
         * with show 1999 yields an empty string, while 2999 against 1999 formats 2999 through the
         * same division by 100.
         */
        public String getFormatOriginPrice() {
            return itemOriginalPrice > itemShowPrice ? NumberParser.parseDivision(itemOriginalPrice, 100.0d) : "";
        }

        /**
         * Point-price items show itemP2PriceDes and every other item shows itemDiscount; either
         * string may be empty.
         */
        public String getDiscountString() {
            return isPointPrice ? itemP2PriceDes : itemDiscount;
        }
    }

    /**
     * One promotion line; desc is the text to display.
     */
    public static class ItemPromotion implements Serializable {
        /**
         * desc : fewfewfwefew
         */

        public String desc;
    }

    public static class ScrollerVideoCardBean implements Serializable {
        /**
         * itemId : 1
         * itemMainPic : fewfewfew
         * itemName : fewfew
         * itemSold : 0
         * itemShowDuration : 0
         * videoId : 4
         * videoUrl : fewfewf
         * coverUrl : fefewf
         * videoCreateTime : 0
         * videoFavorNum : 0
         * videoAuthorId : 432335
         * nickname :
         * headUrl :
         * shopId : 432335
         * shopName :
         * shopLogo :
         * isFavorVideo : false
         * isFavorItem : false
         * isFavorShop : false
         * spoor : fwefwef
         * adsk :
         */

        public ItemPriceDo itemPrice;
        public String itemId;
        public String itemMainPic;
        public String itemName;
        public int itemSold;
        public int itemShowDuration;
        public String videoId;
        public String videoUrl;
        public String coverUrl;
        public long videoCreateTime;
        public int videoFavorNum;
        public String videoAuthorId;
        public String nickname;
        public String headUrl;
        public String shopId;
        public String shopName;
        public String shopLogo;
        public boolean isFavorVideo;
        public boolean isFavorItem;
        public boolean isFavorShop;
        public String spoor;
        public String adsk;
        public List<ItemPromotion> promotionList;
        public String location;
    }
}
