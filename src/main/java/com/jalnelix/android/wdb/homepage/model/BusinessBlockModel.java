/*
 * Feed item whose raw JSON array of nested entries parseFeedList turns into typed beans. Each
 * element is read once as HomeBaseFeedBean to get frontType, then the HomeCard registered for that
 * type parses the same JSON into its own bean.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.HomeCardManager;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinessBlockModel extends HomeBaseFeedBean implements Serializable {

    public BusinessBlockFeed feed;

    public static class BusinessBlockFeed implements Serializable {
        public JSONArray data;

        /**
         * Skipped by fastjson; only parseFeedList fills it.
         */
        @JSONField(serialize = false,deserialize = false)
        public List<HomeBaseFeedBean> baseFeedBeanList;

        public List<HomeBaseFeedBean> parseFeedList() {
            // Cleared first, so a null or empty data array leaves no stale list behind and the
            // method returns null.
            baseFeedBeanList = null;
            if (data == null) {
                return null;
            }
            if (data.size() == 0) {
                return null;
            }
            List<HomeBaseFeedBean> list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                String jsonString = jsonObject.toJSONString();
                HomeBaseFeedBean homeBaseFeedBean = JsonUtil.parse(jsonString, HomeBaseFeedBean.class);
                if (homeBaseFeedBean == null) {
                    continue;
                }
                // Only when frontType is negative and cardId positive is the type decoded from
                // cardId; otherwise frontType is kept as parsed.
                if(homeBaseFeedBean.frontType < 0 && homeBaseFeedBean.cardId > 0) {
                    homeBaseFeedBean.frontType = HomeCardManager.decodeFrontType(homeBaseFeedBean.cardId);
                }
                // Entries with no matching card, or whose card parse returns null, are dropped, so
                // the list may be shorter than data or empty.
                HomeCard homeCard = HomeCardManager.getInstance().getDataModelCard(homeBaseFeedBean.frontType);
                if (homeCard != null) {
                    HomeBaseFeedBean baseFeedBean = homeCard.parseFeedBean(jsonString);
                    if (baseFeedBean != null) {
                        list.add(baseFeedBean);
                    }
                }
            }
            baseFeedBeanList = list;
            return baseFeedBeanList;
        }
    }
}
