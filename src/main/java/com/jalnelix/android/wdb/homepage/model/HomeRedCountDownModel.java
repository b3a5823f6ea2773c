/*
 * Red countdown entry that HomeFeedBeanVap parses from frontType 4118 and keeps out of the list.
 * Its feed holds a type, the current and expiry times, and min, max and reduce values.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class HomeRedCountDownModel extends HomeBaseFeedBean implements Serializable {

    public FeedBean feed;

    public static class FeedBean implements Serializable{
        public int type;
        public long currentTime;
        public long expireTime;
        public long max;
        public long min;
        public long reduce;
    }
}
