/*
 * Serializable base whose int type field is paired with seven TYPE_ constants numbered 0 to 6.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class BaseShopCommodityBean implements Serializable {

    public static final int TYPE_TIME_TITLE = 0;
    public static final int TYPE_TIME_GOODS = 1;
    public static final int TYPE_TIME_DISCOUNT = 2;
    public static final int TYPE_TIME_HOT = 3;
    public static final int TYPE_OTHER_TITLE = 4;
    public static final int TYPE_OTHER_ITEM = 5;
    public static final int TYPE_SINGLE_ITEM = 6;

    public int type;
}
