/*
 * Serializable title plus jump URL for a lottery entry.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class LotteryInfoBean implements Serializable {

    public String title;
    public String url;//跳转地址
}
