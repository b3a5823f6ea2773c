/*
 * Serializable holder for feedback on one item: its ids and type, shop, list position, tag filter
 * and start time.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class FeedbackParam implements Serializable{
    public long startTime;
    public String itemId;
    public String itemType;
    public String shopId;
    public String shopName;
    public int position;
    public String tagFilter;
}
