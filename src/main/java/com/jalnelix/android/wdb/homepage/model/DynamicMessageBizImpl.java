/*
 * Looks up feed entries queued for insertion under a feed id or a shop id in a map the caller
 * supplies. Both lookups copy the matches into a new list. The caller can then change the returned
 * list without touching the map's own list.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicMessageBizImpl implements IDynamicMessageBiz,Serializable{

    @Override
    public List<HomeBaseFeedBean> findDynamicMessageByFeedId(String feedId, Map<String, List<HomeBaseFeedBean>> feedIdMap) {
        // Never null: the result is empty when the map is null or empty, or the key is absent.
        List<HomeBaseFeedBean> feedBeans = new ArrayList<>();
        if (feedIdMap != null && feedIdMap.size() > 0) {
            List<HomeBaseFeedBean> tempFeedBeans = feedIdMap.get(feedId);
            if(tempFeedBeans != null){
                // Copies references into the fresh list, so adding or removing entries here leaves
                // the map's list as it was, though the beans themselves are shared.
                feedBeans.addAll(tempFeedBeans);
            }
        }
        return feedBeans;
    }

    @Override
    public List<HomeBaseFeedBean> findDynamicMessageByShopId(String shopId, Map<String, List<HomeBaseFeedBean>> shopIdMap) {
        List<HomeBaseFeedBean> feedBeans = new ArrayList<>();
        if (shopIdMap != null && shopIdMap.size() > 0) {
            List<HomeBaseFeedBean> tempFeedBeans = shopIdMap.get(shopId);
            if(tempFeedBeans != null){
                feedBeans.addAll(tempFeedBeans);
            }
        }
        return feedBeans;
    }
}
