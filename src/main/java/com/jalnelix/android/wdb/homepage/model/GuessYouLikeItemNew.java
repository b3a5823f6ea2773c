/*
 * Recommended item data, with prices held as cent values, plus tag lists, buyer experience and
 * point-price details. The getters divide the cent values by 100 through NumberParser to give yuan
 * text, and getPointText builds the label for the points deduction. equals compares id, main
 * picture, price, name and original price, while hashCode uses itemId alone, so equal items always
 * share a hash.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import com.facebook.common.util.HashCodeUtil;
import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

public class GuessYouLikeItemNew implements Serializable {
    public String itemId;

    public String itemName;

    public String itemImg;

    public String itemMainPic;

    public String itemPrice;

    public String itemOriginalPrice;

    public String sk;

    public float monPay;

    public String spoor;

    public String shopRealtionContent;

    public boolean isFx;

    public String adsk;

    public ExperienceInfo buyerExperienceInfo;

    public List<CommonTagInfo> commonTagList;

    public List<ItemTagInfo> tagList;

    //积分相关信息
    public String itemSoldoutHidden;
    public ReduceCoupon reduce_coupon;
    public boolean showPointPrice;
    public int isPointPrice;
    public int itemPoint;
    public String itemPointPrice;

    public long itemSoldout;

    public int itemShowPrice;

    //分期
    public List<ItemDiscountInfo> promotionList;
    public int numOfInstalments;

    public String getFormatShowPrice() {
       // Divides by 100, so an itemShowPrice of 1999 gives the value 19.99, formatted by
       // NumberParser.
       return NumberParser.parseDivision(itemShowPrice, 100.0);
    }

    public String getFormatItemOriginalPrice() {
        return  NumberParser.parseDivision(itemOriginalPrice, 100.0);
    }

    public String getPointPriceFormat() {
        // An empty or null itemPointPrice returns an empty string instead of being parsed.
        if(TextUtils.isEmpty(itemPointPrice)){
            return "";
        }
        return NumberParser.parseDivision(itemPointPrice, 100.0);
    }

    public String getFormatItemPrice() {
        return  NumberParser.parseDivision(itemPrice, 100.0);
    }



    public boolean hasPointPrice() {
        // Only the value 1 counts as having a point price.
        return isPointPrice == 1;
    }


    public String getPointText(){
        // The text is empty when points are off, when the original price is null, or when it
        // equals the point price.
        if(isPointPrice == 0){
            return "";
        }
        if(itemOriginalPrice == null || itemOriginalPrice.equals(itemPointPrice)){
            return "";
        }

        // Both prices are cent strings, so an original of 5000 and a point price of 3000 give a
        // difference of 2000, shown as 20 yuan. A point price that is null or not a number throws;
        // the exception is caught and the text is empty.
        try {
        	long oriPrice = Long.valueOf(itemOriginalPrice);
        	long pointPrice = Long.valueOf(itemPointPrice);
            return "积分抵"+ NumberParser.parseDivision((oriPrice-pointPrice), 100.0)+"元" ;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return "";
    }


    //商家标签
    public static class CommonTagInfo implements Serializable {
        public String logo;
    }

    //商品特征标签
    public static class ItemTagInfo implements Serializable {
        public int type;
        public String name;
        public String data;
        public int showType;
    }


    public static class ExperienceInfo implements Serializable {
        public String feedId;
        public GoodShopItemsBean.SayingUser creator;
        public String description;
        public String recommendReason;
    }

    public static class ReduceCoupon implements Serializable {
        public int shopId;
        public int couponId;
    }


    public static class ItemDiscountInfo implements Serializable {
        public String desc;
    }


    @Override
    public boolean equals(Object o) {
        if(o == null){
            return false;
        }

        if(o instanceof GuessYouLikeItemNew){
            GuessYouLikeItemNew newItem = (GuessYouLikeItemNew)o;
           // Two items match only when all five fields are equal; TextUtils.equals treats two
           // nulls as equal.
           return TextUtils.equals(itemId,newItem.itemId) &&
                    TextUtils.equals(itemMainPic,newItem.itemMainPic) &&
                    TextUtils.equals(itemPrice,newItem.itemPrice) &&
                    TextUtils.equals(itemName,newItem.itemName) &&
                    TextUtils.equals(itemOriginalPrice,newItem.itemOriginalPrice);
        }
        return false;
    }

    //hash值重写为itemId的hash
    @Override
    public int hashCode() {
        return HashCodeUtil.hashCode(itemId);
    }

}
