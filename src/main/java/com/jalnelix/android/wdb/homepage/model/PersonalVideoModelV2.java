/*
 * Same shape as PersonalVideoModel, except the feed content is a PersonalCommonFeedBean instead of
 * a CommonVideoBean.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class PersonalVideoModelV2 extends HomeBaseFeedBean implements Serializable {
    public int videoScoureType;
    public PersonalCommonFeedBean feed;
}
