/*
 * Home feed card for a short video page header: background, icon and colour strings plus the list
 * of TabTitleModel tabs.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class ShortVideoHeaderModel extends HomeBaseFeedBean implements Serializable {

    public ShortVideoHeaderBean feed;

      public static class ShortVideoHeaderBean implements Serializable{
        public String headBackground;
        public String headIcon;
        public String headColor;
        public List<TabTitleModel> tabInfo;
    }

}
