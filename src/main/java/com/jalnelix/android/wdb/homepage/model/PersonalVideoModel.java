/*
 * Home feed card whose content is a single CommonVideoBean, plus a video source type code.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class PersonalVideoModel extends HomeBaseFeedBean implements Serializable {
    public int videoScoureType;
    public CommonVideoBean feed;
}
