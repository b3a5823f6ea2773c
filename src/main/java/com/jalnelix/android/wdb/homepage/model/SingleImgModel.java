/*
 * Home feed card showing one image that links to a target URL.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class SingleImgModel extends HomeBaseFeedBean implements Serializable {

    public SingleImgBean feed;

    public static class SingleImgBean implements Serializable{

        public String targetUrl;
        public String imgUrl;
    }
}
