/*
 * Holder for related shops: the shop list and a spoor value, both read by
 * HomeRecommendShopsModel's constructor.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class HomeRelateShopsBean implements Serializable {
    public List<RelateShopBean> result;
    public String spoor;
}
