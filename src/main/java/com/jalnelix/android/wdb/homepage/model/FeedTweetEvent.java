/*
 * Serializable message pairing a feed id with its new like flag.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 动态点赞状态变化的消息
 */
public class FeedTweetEvent implements Serializable {
    public String feedId;
    public boolean isTweet;
}
