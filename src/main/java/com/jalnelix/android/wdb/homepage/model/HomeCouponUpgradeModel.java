/*
 * Serializable coupon upgrade result: success flag, reduce amounts and limits, click count, and
 * flags for continuing the upgrade and closing the window.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class HomeCouponUpgradeModel implements Serializable{
    public boolean success;
    public int reduce;
    public String desc;
    public int maxReduce;
    public int fullReduce;
    public int clickNum;
    public boolean continueToUpgrade;
    public boolean closeWin;
}
