/*
 * Serializable holder for a list of tag items, labelCards.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class CategoryTagsBean implements Serializable{
    public List<HomeTagItemBean> labelCards;
}
