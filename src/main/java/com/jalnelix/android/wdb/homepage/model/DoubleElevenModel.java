/*
 * Feed item whose payload is a venue block: background and title images, a target URL, per-line
 * layout data in a list and two integer maps, and the venue items. Each HomeVenueItem gives a
 * name, a weight, a line and a height, plus forward and background URLs, a subtitle and color
 * strings.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DoubleElevenModel extends HomeBaseFeedBean implements Serializable{
    public DoubleElevenBean feed;
    public static class DoubleElevenBean implements Serializable{
        public String bgImg;
        public String titleImg;
        public String targetUrl;
        public List<Integer> lineNum;
        public Map<Integer,Integer> lineCommon;
        public Map<Integer,Integer> lineWeight;
        public List<HomeVenueItem> data;
    }

    public static class HomeVenueItem implements Serializable{
        public String name;
        public int weight;
        public int line;
        public int height;
        public String forwardUrl;
        public String backgroudUrl;
        public String subTitle;
        public String nameColor;
        public String subTitleColor;
        public String subTitleBgColor;
    }
}
