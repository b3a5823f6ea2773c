/*
 * Feed entry wrapping a SingleTagBean under feed; the other fields come from
 * SupportTweetFeedBeanVap.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class SingleTagModel extends SupportTweetFeedBeanVap implements Serializable {
    public SingleTagBean feed;
}
