/*
 * Divider entry in the home feed, carrying a title and a separator image in feed.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class HomeDividerModel extends HomeBaseFeedBean implements Serializable{

    public HomeDividerBean feed;

    public static class HomeDividerBean implements Serializable{
        public String title;
        public String separateImg;
    }
}
