/*
 * Content of a single collection card: group name, image, reason, creator, target URL, related
 * shop name, group id and its list of shops.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class SingleCollectBean implements Serializable {

    public String groupName;
    public String groupImg;
    public String recommendReason;
    public FeedCreaterInfo creator;
    public String targetUrl;
    public String relateShopName;
    public String groupId;
    public List<HomeTagShopBean> shops;

}
