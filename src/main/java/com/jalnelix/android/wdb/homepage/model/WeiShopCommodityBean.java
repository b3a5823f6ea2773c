/*
 * Models a shop commodity item with prices, points, tags and images, plus year, dayInYear and
 * timeOfString fields. The constructors set the inherited type field to 1, 0 or a given value and
 * may also set timeOfString. equals and hashCode look only at year, dayInYear and timeOfString,
 * and compareTo looks only at year and dayInYear. None of them look at the item fields, so
 * different items from the same day can compare equal. compareTo sorts later dates first. The
 * price helpers divide stored amounts by 100.0 and format the result with
 * NumberParser.parseDivision.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeiShopCommodityBean extends BaseShopCommodityBean implements Serializable,Comparable<WeiShopCommodityBean>{
    public List<String> tags = new ArrayList<>();
    public List<CommonTag> commonTagList = new ArrayList<>();
    public String itemId;
    public String itemName;
    public String itemStock;
    public long itemPrice;
    public String itemImg;
    public String itemMainPic;
    public String spoor;
    public int dayInYear;
    public int year;
    public String timeOfString;
    public long time;
    public int shopUpdateType;
    public int freeShipping;
    public int isPointPrice;
    public long itemPointPrice;
    public long itemPointLowPrice;
    //积分：高端店
    public int highPoint;
    //积分：普通店
    public int itemPoint;
    public int itemSoldout;
    public long itemOriginalPrice;
    public int maxJoinCount;

    /**
     * With no arguments type is 1, while the String-only constructor below sets 0.
     */
    public WeiShopCommodityBean() {
        type = 1;
    }

    public WeiShopCommodityBean(int type) {
        this.type = type;
    }

    public WeiShopCommodityBean(String timeOfString, int type) {
        this.type = type;
        this.timeOfString = timeOfString;
    }

    public WeiShopCommodityBean(String timeOfString) {
        this.type = 0;
        this.timeOfString = timeOfString;
    }

    public String getItemPriceFormat() {
        // For example, itemPrice 1999 is divided to 19.99 before NumberParser formats it.
        return NumberParser.parseDivision(itemPrice, 100.0);
    }

    public String getPointPriceFormat() {
        // itemPointLowPrice is used only when itemPointPrice is 0 or negative; for example, 0 and
        // 500 give 500, which is divided to 5.
        long price = itemPointPrice > 0 ? itemPointPrice : itemPointLowPrice;
        return NumberParser.parseDivision(price, 100.0);
    }

    public String getItemOriginalPriceFormat() {
        return NumberParser.parseDivision(itemOriginalPrice, 100.0);
    }

    public int getGoodsPoint() {
        // itemPoint is used when it is positive; otherwise highPoint is returned as is, even if it
        // is also 0.
        return itemPoint > 0 ? itemPoint : highPoint;
    }

    /**
     * Any value other than 1, such as 0 or 2, means there is no point price.
     */
    public boolean hasPointPrice() {
        return isPointPrice == 1;
    }

    /**
     * serialize = false stops fastjson from writing a property for this getter when it serializes
     * the bean.
     */
    @JSONField(serialize = false)
    public boolean getIsPointPrice() {
        return isPointPrice == 1;
    }

    /**
     * A tag attached to an item through commonTagList, with a getter and setter for every field.
     */
    public static class CommonTag implements Serializable {

        public static final String TYPE_TEXT = "0";
        public static final String TYPE_IMG = "1";

        public long tagId;
        public String logo;
        public String title;
        public String tagDesc;
        public String showType;

        public long getTagId() {
            return tagId;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTagDesc() {
            return tagDesc;
        }

        public void setTagDesc(String tagDesc) {
            this.tagDesc = tagDesc;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This uses getClass rather than instanceof, so a subclass instance never equals a plain
        // WeiShopCommodityBean.
        if (o == null || getClass() != o.getClass()) return false;

        WeiShopCommodityBean bean = (WeiShopCommodityBean) o;

        if (year != bean.year) return false;
        if (dayInYear != bean.dayInYear) return false;
        // Only the date fields and timeOfString count, so two different items with the same year,
        // day and label are equal.
        return timeOfString != null ? timeOfString.equals(bean.timeOfString) : bean.timeOfString == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal beans hash alike; a null timeOfString
        // adds 0.
        int result = year;
        result = 31 * result + dayInYear;
        result = 31 * result + (timeOfString != null ? timeOfString.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(WeiShopCommodityBean bean) {
        if (this == bean) return 0;
        // A null or different-class argument returns 1, which places this bean after it.
        if (bean == null || getClass() != bean.getClass()) return 1;

        // A larger year, and then a larger dayInYear, returns -1, so sorting puts the newest
        // first; within one year, dayInYear 40 comes before 12.
        if (this.year > bean.year) {
            return -1;
        } else if (this.year < bean.year) {
            return +1;
        }

        if (this.dayInYear > bean.dayInYear) {
            return -1;
        } else if (this.dayInYear < bean.dayInYear) {
            return +1;
        }

        // Equal year and day give 0; timeOfString is not compared here.
        return 0;
    }

    public String getImgUrl() {
        // itemImg is preferred; itemMainPic is returned when itemImg is null or empty.
        if (!TextUtils.isEmpty(itemImg)) {
            return itemImg;
        } else {
            return itemMainPic;
        }
    }
}
