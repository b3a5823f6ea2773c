/*
 * Search keyword payload: a display type and a list of SearchTagBean keywords.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class HomeSearchTagsBean implements Serializable{

    public int type;
    public List<HomeSearchTagsModel.SearchTagBean> keywords;
}
