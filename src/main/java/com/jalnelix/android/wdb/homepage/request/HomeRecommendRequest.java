/*
 * Serializable request body pairing the nested shop-query parameters with an integer business id,
 * each public field being filled by its plain setter.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 首页的推荐店铺流请求
 */

public class HomeRecommendRequest implements Serializable {

    public HomeRelateShopsRequest requestParams;

    public int businessId;

    public void setRequestParams(HomeRelateShopsRequest requestParams) {
        this.requestParams = requestParams;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

}
