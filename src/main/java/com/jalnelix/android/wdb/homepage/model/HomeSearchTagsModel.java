package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class HomeSearchTagsModel extends HomeBaseFeedBean implements Serializable {

    public SearchTagBean feed;

    public static class SearchTagBean implements Serializable{
        public List<String> data;
    }
}
