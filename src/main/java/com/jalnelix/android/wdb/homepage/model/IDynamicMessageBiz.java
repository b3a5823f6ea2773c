package com.jalnelix.android.wdb.homepage.model;

import java.util.List;
import java.util.Map;

/**
 * 信息流动态推送逻辑接口
 */
public interface IDynamicMessageBiz {
    /**
     * 根据店铺id，在对应的数据集合中找到需要插入到信息流的数据
     */
    List<HomeBaseFeedBean> findDynamicMessageByShopId(String shopId, Map<String, List<HomeBaseFeedBean>> shopIdMap);

    /**
     * 根据信息流id，在对应的数据集合中找到需要插入到信息流的数据
     */
    List<HomeBaseFeedBean> findDynamicMessageByFeedId(String feedId, Map<String, List<HomeBaseFeedBean>> feedIdMap);
}
