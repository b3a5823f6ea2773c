/*
 * Shop entry shown under a tag, with logo, background image, collect count, name and tracking
 * values.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.jalnelix.android.wdb.business.tool.StringUtil;

import java.io.Serializable;

public class HomeTagShopBean  implements Serializable{
    public String shopId;
    /**
     * 店铺logo
     */
    public String shopLogo;
    /**
     * 店铺背景图
     */
    public String shopBgImgUrl;
    /**
     * 店铺收藏数
     */
    public String collectCount;
    public String shopName;
    /**
     * 用户行为打点
     */
    public String spoor;
    /**
     * cpt 广告打点
     */
    public String adsk;

    /**
     * Passes collectCount straight to StringUtil.getSoldNumString, with no size threshold unlike
     * RelateShopBean; if that throws, the raw string comes back unchanged.
     */
    public String getFormatNum() {
        try {
            return StringUtil.getSoldNumString(collectCount);
        } catch (Exception e) {
            return collectCount;
        }
    }

}
