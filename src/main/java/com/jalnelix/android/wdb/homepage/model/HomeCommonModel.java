/*
 * Serializable data for a home feed card with a single HomeCommonBean: pictures, tip, title,
 * content and a forward URL.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class HomeCommonModel extends HomeBaseFeedBean implements Serializable {

    public HomeCommonBean feed;

    public static class HomeCommonBean implements Serializable {

        public List<String> picList;
        public String tip;
        public String title;
        public String content;
        public String forwardUrl;
    }
}
