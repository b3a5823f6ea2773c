/*
 * Serializable CPC card content: a tag name and a list of items whose prices arrive as fen strings
 * and are turned into display text by the item getters.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

/**
 * CPC 商品卡片内容
 */
public class TagCPCItemsBean implements Serializable {
    public String tagName;
    public List<CPCItemBean> itemList;

    public static class CPCItemBean implements Serializable {
        public String type;
        public String itemId;
        public String itemName;
        public String itemMainPic;
        public String sellerId;
        public String adsk;
        public String spoor;
        public String dataTypeTitle;    // 非空时显示广告角标
        public String priceDesc;
        public String itemPrice;            // 分
        public String itemOriginalPrice;    // 分
        public String itemPointPrice;       // 积分价，分
        public int isPointPrice;
        public int itemPoint;

        public String getFormatItemPrice() {
            // A null or empty price gives ""; otherwise the fen string goes to NumberParser with
            // 100.0 as the divisor.
            if (TextUtils.isEmpty(itemPrice)) {
                return "";
            }
            return NumberParser.parseDivision(itemPrice, 100.0);
        }

        public String getPointPriceFormat() {
            if (TextUtils.isEmpty(itemPointPrice)) {
                return "";
            }
            return NumberParser.parseDivision(itemPointPrice, 100.0);
        }

        public String getPointText() {
            // No text when points are off, the original price is missing, or it equals the point
            // price.
            if (isPointPrice == 0 || itemOriginalPrice == null || itemOriginalPrice.equals(itemPointPrice)) {
                return "";
            }
            try {
                // A null or non-numeric price throws NumberFormatException, caught below and
                // returned as ""; e.g. "2990" and "1990" give a 1000 fen saving, passed as 1000
                // and 100.0.
                long oriPrice = Long.parseLong(itemOriginalPrice);
                long pointPrice = Long.parseLong(itemPointPrice);
                return "积分抵" + NumberParser.parseDivision(oriPrice - pointPrice, 100.0) + "元";
            } catch (Exception e) {
                return "";
            }
        }
    }
}
