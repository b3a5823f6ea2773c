/*
 * Home feed response that holds raw JSON entries in feedDatas together with tabs and server state,
 * and turns those entries into typed HomeBaseFeedBean models. parseWithCatId reads each entry as a
 * base bean to find its frontType, asks HomeCardManager for the matching card, and lets that card
 * parse the entry. Tab entries set catList and a 4118 entry sets redCountDownModel, and neither is
 * added to the list. baseFeedBeanList caches the last parse result and is left out of JSON through
 * JSONField.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.HomeCardManager;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeFeedBeanVap implements Serializable {


    public long currentServerTime;

    public ThorStatus status;
    public int tabType;
    /**
     * Set only while parsing, from a 4118 entry; a later parse without such an entry leaves the
     * old value in place.
     */
    HomeRedCountDownModel redCountDownModel;
    public List<TabInfo> catList;
    public JSONArray feedDatas;

    public int catIndex;
    public int defaultTabId;
    @JSONField(serialize = false, deserialize = false)
    public List<HomeBaseFeedBean> baseFeedBeanList;

    /**
     * Returns false only when both the parsed list and catList are null or empty; data in either
     * one gives true.
     */
    public boolean hasDates() {
        boolean isEmpty = true;
        if (baseFeedBeanList == null || baseFeedBeanList.isEmpty()) {
            if (catList == null || catList.isEmpty()) {
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    public List<HomeBaseFeedBean> parseFeedList() {
        return parseWithCatId(false, -1);
    }

    /**
     * 解析信息流，搜索词卡片 type 为 0 时放在最前面
     */
    public List<HomeBaseFeedBean> parseFeedList(HomeSearchTagsModel searchTags) {
        // feedDatas is parsed again, so any earlier result is replaced.
        List<HomeBaseFeedBean> list = parseFeedList();
        // Search tags go first only when type is 0 and there is at least one tag; a null parse
        // result becomes a new list so the tags are still added.
        if (searchTags != null && searchTags.type == 0 && searchTags.tags != null && !searchTags.tags.isEmpty()) {
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(0, searchTags);
            baseFeedBeanList = list;
        }
        return list;
    }

    public HomeRedCountDownModel getRedCountDownModel() {
        return redCountDownModel;
    }

    public List<HomeBaseFeedBean> parseWithCatId(boolean needCatId, int catId) {
        // Cleared first, so a null or empty feedDatas leaves it null.
        baseFeedBeanList = null;
        if (feedDatas == null) {
            return null;
        }
        if (feedDatas.size() == 0) {
            return null;
        }
        List<HomeBaseFeedBean> temp = new ArrayList<>();
        for (int i = 0; i < feedDatas.size(); i++) {
            JSONObject jsonObject = feedDatas.getJSONObject(i);
            if (null == jsonObject) {
                continue;
            }
            String jsonString = jsonObject.toJSONString();
            // The first pass reads only the base fields to learn the type; an entry that JsonUtil
            // returns as null is skipped.
            HomeBaseFeedBean baseFeedBean = JsonUtil.parse(jsonString, HomeBaseFeedBean.class);
            if (baseFeedBean == null) {
                continue;
            }
            // A negative frontType together with a positive cardId takes its type from the card
            // id.
            if(baseFeedBean.frontType < 0 && baseFeedBean.cardId > 0){
                baseFeedBean.frontType = HomeCardManager.decodeFrontType(baseFeedBean.cardId);
            }
            // Types with no registered card are dropped, except 4118, which becomes
            // redCountDownModel; parse errors for that entry are swallowed.
            HomeCard item = HomeCardManager.getInstance().getDataModelCard(baseFeedBean.frontType);
            if (item == null) {
                if (baseFeedBean.frontType == 4118) {
                    try {
                        redCountDownModel = JsonUtil.parse(jsonString, HomeRedCountDownModel.class);
                    } catch (Exception e) {
                    }
                }
                continue;
            }
            // The second pass lets the card's own parser build the concrete subclass from the same
            // JSON.
            HomeBaseFeedBean model = item.parseFeedBean(jsonString);
            if(model == null){
                continue;
            }
            // catId is stamped only on request. parseFeedList passes false and -1, so models keep
            // the catId they were parsed with.
            if (needCatId) {
                model.catId = catId;
            }
            // Every MarketTabModel is kept out of the list. Only frontType 1048 sets catList, and
            // it sets it to null when feed is missing.
            if (model instanceof MarketTabModel) {
                MarketTabModel cat = (MarketTabModel) model;
                if (cat.frontType == 1048) {
                    this.catList = cat.feed == null ? null : cat.feed.data;
                }
            } else {
                temp.add(model);
            }
        }
        baseFeedBeanList = temp;
        return temp;
    }
}
