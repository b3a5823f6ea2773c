/*
 * Serializable paging request for a video list: page and limit are ints that stay 0 until set,
 * while city, headVideoIds and featureTag travel as strings; each setter only assigns its public
 * field.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

public class HomeVideoListRequest implements Serializable {
    public int page;
    public int limit;
    public String city;
    public String headVideoIds;
    public String featureTag;


    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFeatureTag(String featureTag) {
        this.featureTag = featureTag;
    }

    public void setHeadVideoIds(String headVideoIds) {
        this.headVideoIds = headVideoIds;
    }
}
