/*
 * Feed item carrying a tag list payload plus an int showCount.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;

public class CategoryTagsModel extends HomeBaseFeedBean implements Serializable {

    public CategoryTagsBean feed;
    public int showCount;
}
