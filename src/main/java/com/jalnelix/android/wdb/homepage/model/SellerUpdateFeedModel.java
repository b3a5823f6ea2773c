/*
 * Home feed card with a PersonalCommonFeedBean as its only content.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class SellerUpdateFeedModel extends HomeBaseFeedBean implements Serializable {

    public PersonalCommonFeedBean feed;
}
