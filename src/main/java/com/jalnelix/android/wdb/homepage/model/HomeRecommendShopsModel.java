/*
 * Feed entry built in code rather than parsed, listing shops related to a given shop along with
 * that shop's name, id and trigger type.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class HomeRecommendShopsModel extends HomeBaseFeedBean implements Serializable {
    public String shopId;
    public String shopName;
    public List<RelateShopBean> shops;
    public String triggerType;

    /**
     * Takes the shop list and spoor from bean and fixes frontType at 166. bean must be non-null,
     * and its list is shared, not copied.
     */
    public HomeRecommendShopsModel(HomeRelateShopsBean bean, String shopName, String shopId,String triggerType) {
        shops = bean.result;
        this.shopName = shopName;
        this.frontType = 166;
        this.shopId = shopId;
        this.triggerType = triggerType;
        spoor = bean.spoor;
    }
}
