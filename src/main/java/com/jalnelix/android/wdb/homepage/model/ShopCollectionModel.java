/*
 * A feed card that holds a shop id and its tag items. setCardType stamps front type 167 and
 * records the shop.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class ShopCollectionModel extends HomeBaseFeedBean implements Serializable {
    public String shopId;
    public List<HomeTagItemBean> result;

    public void setCardType(String shopId) {
        this.frontType = 167;
        this.shopId = shopId;
    }
}
