/*
 * A feed entry whose feed content stays as a raw fastjson JSONObject.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.alibaba.fastjson.JSONObject;

public class WDLokiDataModel extends HomeBaseFeedBean {
    public JSONObject feed;
}
