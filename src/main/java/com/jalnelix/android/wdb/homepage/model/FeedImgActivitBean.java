/*
 * Carries a feed card's payload: fastjson fills the nested item's img and h5Url from the JSON keys
 * backgroudUrl and forwardUrl.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FeedImgActivitBean extends HomeBaseFeedBean implements Serializable {

    public FeedImgActivitBeanItem feed;

    public static class FeedImgActivitBeanItem implements Serializable {
        @JSONField(name = "backgroudUrl")
        public String img;

        @JSONField(name = "forwardUrl")
        public String h5Url;
    }
}
