/*
 * Praise tag card in the home feed. Its feed carries the tag's name, id and image, the buyer
 * count, target URL, recommend reason and a list of item pictures.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class HomePraiseTagModel extends HomeBaseFeedBean implements Serializable {

    public HomePraiseTagBean feed;

    public static class HomePraiseTagBean implements Serializable{
        public List<String> itemPicList;
        public String tagBuyerNum;
        public String tagName;
        public String tagId;
        public String tagImage;
        public String tag;
        public String targetUrl;
        public String recReason;
    }
}
