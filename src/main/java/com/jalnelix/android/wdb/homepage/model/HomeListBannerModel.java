/*
 * Banner list entry in the home feed whose banners carry a background image, forward URL, spoor
 * and adsk.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class HomeListBannerModel extends HomeBaseFeedBean implements Serializable{

    public List<BannerListItem> feed;

    public static class BannerListItem implements Serializable{
        public String backgroudUrl;
        public String forwardUrl;
        public String spoor;
        public String adsk;
    }
}
