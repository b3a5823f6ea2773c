/*
 * Feed content that adds a list of main pictures to BaseFeedContent; the list starts empty, not
 * null.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VapFlowFeedBean extends BaseFeedContent implements Serializable {

    /**
     * 主图片
     */
    public List<VapFeedFlowPicInfo> feedImg = new ArrayList<VapFeedFlowPicInfo>();

}
