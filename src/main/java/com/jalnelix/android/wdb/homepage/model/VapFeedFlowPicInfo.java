/*
 * One feed picture: its URL, thumbnail, ratio and tags, where feedTags starts empty rather than
 * null.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VapFeedFlowPicInfo implements Serializable {

    public List<TagInfo> feedTags = new ArrayList<TagInfo>();
    public String url;
    public String thumbnail;
    public float ratio;
}
