/*
 * CPM card whose content adds a list of image URLs to the shared feed content, with author and
 * collect data coming from BaseCpmModel.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class CPMGrahpicModel extends BaseCpmModel {


    public CPMGraphicBean feed;

    public static class CPMGraphicBean extends BaseFeedContent {

        public List<FeedImgBean> feedImg;

    }

    public static class FeedImgBean implements Serializable {
        public String url;
    }
}
