/*
 * Home feed card carrying a PersonalCommonFeedBean as its feed and nothing else.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class SellerSharePraiseModel extends HomeBaseFeedBean implements Serializable {

    public PersonalCommonFeedBean feed;
}
