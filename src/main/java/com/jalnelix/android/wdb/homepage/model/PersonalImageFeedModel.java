/*
 * Image-type feed cell model carrying a PersonalCommonFeedBean as its payload.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

/**
 * 个人中心 cell - 图片类型
 */

public class PersonalImageFeedModel extends HomeBaseFeedBean implements Serializable {

    public PersonalCommonFeedBean feed;

}
