/*
 * Search tag card for the home feed, holding one tag in feed and a tag list; each tag has a
 * keyword, jump URL, color and data strings.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class HomeSearchTagsModel extends HomeBaseFeedBean implements Serializable {

    public SearchTagBean feed;
    public int type;    // 0 时展示在信息流顶部
    public List<SearchTagBean> tags;

    public static class SearchTagBean implements Serializable{
        public List<String> data;
        public String keyword;
        public String jumpUrl;
        public String color;
    }
}
