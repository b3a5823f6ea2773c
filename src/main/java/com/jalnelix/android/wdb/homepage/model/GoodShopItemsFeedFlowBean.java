/*
 * Feed-flow entry built on SupportTweetFeedBeanVap that carries a good-shop card, its section
 * title and the current user's info.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class GoodShopItemsFeedFlowBean extends SupportTweetFeedBeanVap implements Serializable {
    public String dataTypeTitle;
    public MyVPointSafeResponse.CurrentUserInfoBean currentUserInfo;
    public GoodShopItemsBean feed;


}
