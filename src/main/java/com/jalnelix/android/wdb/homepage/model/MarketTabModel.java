/*
 * Feed bean for a market tab card, whose feed wraps a list of TabInfo entries.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class MarketTabModel extends HomeBaseFeedBean implements Serializable {
    public MarketTabBean feed;

    public static class MarketTabBean implements Serializable {
        public List<TabInfo> data;
    }
}
