/*
 * Feed-flow card built on SupportTweetFeedBeanVap, adding shop info, VapFlowFeedBean content and a
 * collapse flag.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class ReferenceFeedFlowBeanVap extends SupportTweetFeedBeanVap implements Serializable{

    /**
     * Starts true, so a new instance is collapsed until code sets it to false.
     */
    public boolean isCollsped = true;
    public TagFeedShopInfo shopInfo;
    public VapFlowFeedBean feed;
}
