/*
 * Serializable data for a home feed card holding a list of LimitedBuyBean entries, each with tag
 * picture, titles, item pictures, link and endTime.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class LimitedBuyModel extends HomeBaseFeedBean implements Serializable {

    public List<LimitedBuyBean> feed;

    public static class LimitedBuyBean implements Serializable {

        public String tagPic;
        public String title;
        public String subTitle;
        public List<String> itemPics;
        public String linkUrl;
        public long endTime;
    }
}
