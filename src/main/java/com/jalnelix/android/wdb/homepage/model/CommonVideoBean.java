/*
 * Deprecated serializable video feed entry bundling video data, author and shop info, items with
 * prices and promotions, tags and lottery info. Two getters pick the shop logo and name, falling
 * back to the user's head image and nickname, and the nested ItemPriceDo turns long prices into
 * display strings through NumberParser by dividing by 100.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class CommonVideoBean implements Serializable {
    public String videoId;
    public String videoUrl;
    public String videoUrlF20;
    public String videoAuthorId;
    public String videoDescription;
    public long videoPlayNum;
    public long videoFavorNum;
    public long videoCreateTime;
    public String coverUrl;
    public String headUrl;
    public String nickname;
    public boolean isFavorVideo;
    public String location;
    public String gifCover;
    public String shopId;
    public String shopName;
    public String shopLogo;
    public long showTime;
    public String id;
    public String referenceId;
    public String referenceType;
    public String source;
    public String itemId;
    public String itemName;
    public String itemMainPic;
    public ItemPriceDo itemPrice;
    public int itemSold;
    public List<ItemInfo> itemInfoList;
    public List<TagBean> tagInfoList;
    public int itemShowDuration;
    public List<ItemPromotion> promotionList;
    public String adsk;
    public FeedAuthorInfo authorInfo;
    public long circleId;
    public String feedDetailUrl;
    public boolean isCollected;
    public String spoor;
    public TabTitleModel tabInfo;
    public String userTopIcon;
    public List<LotteryInfoBean> lotteryList;

    // 店铺logo为空时回退到用户头像
    public String getFinalLogoStr() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to headUrl, which can
        // be null too.
        return ((shopLogo != null) && !TextUtils.isEmpty(shopLogo)) ? shopLogo : headUrl;
    }

    // 店铺名为空时回退到用户昵称
    public String getFinalNameStr() {
        // Same rule as the logo: a null or empty shopName yields nickname.
        return ((shopName != null) && !TextUtils.isEmpty(shopName)) ? shopName : nickname;
    }

    public static class ItemPriceDo implements Serializable {
        public long itemOriginalPrice;
        public long itemShowPrice;
        public String itemDiscount;
        public boolean isPointPrice;
        public String itemP2PriceDes;
        public int itemP2Point;

        /**
         * Divides by 100.0, so 1999 gives about 19.99, with the exact text format set by
         * NumberParser.
         */
        public String getFormatShowPrice() {
            return NumberParser.parseDivision(itemShowPrice, 100.0);
        }

        public String getFormatOriginPrice() {
            // Original 1000 with show price 1000 yields an empty string, while 1500 with 1000
            // yields 15 in NumberParser's format.
            if (itemOriginalPrice <= itemShowPrice) {
                return "";
            } else {
                return NumberParser.parseDivision(itemOriginalPrice, 100.0);
            }
        }

        public String getDiscountString() {
            // Point-priced items show itemP2PriceDes instead of itemDiscount.
            return isPointPrice ? itemP2PriceDes : itemDiscount;
        }
    }

    public static class ItemPromotion implements Serializable {
        public String desc;
    }

    public static class ItemInfo implements Serializable {
        public String itemId;
        public String itemMainPic;
        public String itemName;
        public ItemPriceDo itemPrice;
        public int itemSold;
        public List<ItemPromotion> promotionList;
    }
}
