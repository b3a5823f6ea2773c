/*
 * Feed card built on SupportTweetFeedBeanVap whose feed holds one SingleCollectBean.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class SingleCollectModel extends SupportTweetFeedBeanVap implements Serializable {

    public SingleCollectBean feed;

}
