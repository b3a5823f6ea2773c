/*
 * Feed cell model carrying a PersonalCommonFeedBean as its payload.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 个人中心 - 通用 cell
 */

public class PersonalForwardFeedModel extends HomeBaseFeedBean implements Serializable {

    public PersonalCommonFeedBean feed;

}
