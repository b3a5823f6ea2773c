/*
 * Related-shop entry with logo, name, cover image, note, collect count, tracking values and a
 * favorite flag.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.jalnelix.android.wdb.business.tool.StringUtil;

import java.io.Serializable;

public class RelateShopBean implements Serializable {
    public String shopId;
    //店铺头像
    public String logo;
    //店铺名
    public String shopName;
    //商品头图
    public String frontCover;
    //商品说明
    public String note;
    //收藏数量
    public String collectNum;
    //打点
    public String spoor;
    public String adsk;
    public boolean isFavorite;


    /**
     * Counts above 9999 are shortened through StringUtil.getSoldNumString, while smaller ones
     * return as given: "12000" goes to the formatter, "800" comes back as "800". If collectNum is
     * null or not numeric, parseInt throws and the raw value is returned.
     */
    public String getFormatNum() {
        try {
            int num = Integer.parseInt(collectNum);
            if (num > 9999) {
                return StringUtil.getSoldNumString(num);
            }else {
                return collectNum;
            }
        } catch (Exception e) {
            return collectNum;
        }
    }
}
