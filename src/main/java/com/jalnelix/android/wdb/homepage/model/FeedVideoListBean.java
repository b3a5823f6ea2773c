/*
 * Serializable response wrapping the list of FeedVideoBean entries and a bucket number.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 视频流列表 (taylor/feed.videoDetail)
 */
public class FeedVideoListBean implements Serializable {
    public List<FeedVideoBean> videoList;
    public int compareBucket;
}
