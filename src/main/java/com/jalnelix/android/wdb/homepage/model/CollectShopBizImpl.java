/*
 * Sets or clears the collected-shop flag on every cached feed bean of one author. Both methods
 * look up the author's list in a map keyed by author id, touch only SupportTweetFeedBeanVap
 * entries that have currentUserInfo, and report whether any bean was written.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CollectShopBizImpl implements ICollectShopBiz, Serializable {
    @Override
    public boolean collectShopVap(String authorId, Map<String, List<HomeBaseFeedBean>> collectMap) {
        // Stays false for a null or empty map, an unknown author, or a list without a matching
        // bean with user info; writing 1 over an existing 1 still counts as a change.
        boolean changed = false;
        if (collectMap != null) {
            if (collectMap.size() > 0) {
                List<HomeBaseFeedBean> beanList = collectMap.get(authorId);
                if (beanList != null) {
                    for (HomeBaseFeedBean homeBaseFeedBean : beanList) {
                        if (homeBaseFeedBean instanceof SupportTweetFeedBeanVap) {
                            SupportTweetFeedBeanVap supportTweetFeedBeanVap = (SupportTweetFeedBeanVap) homeBaseFeedBean;
                            if (supportTweetFeedBeanVap.currentUserInfo != null) {
                                supportTweetFeedBeanVap.currentUserInfo.isCollectShop = 1;
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        return changed;
    }

    @Override
    public boolean cancelCollectShopVap(String authorId, Map<String, List<HomeBaseFeedBean>> collectMap) {
        // Same lookup as collectShopVap, but writes 0; the result is true as soon as one bean gets
        // the write.
        boolean changed = false;
        if (collectMap != null) {
            if (collectMap.size() > 0) {
                List<HomeBaseFeedBean> beanList = collectMap.get(authorId);
                if (beanList != null) {
                    for (HomeBaseFeedBean homeBaseFeedBean : beanList) {
                        if (homeBaseFeedBean instanceof SupportTweetFeedBeanVap) {
                            SupportTweetFeedBeanVap supportTweetFeedBeanVap = (SupportTweetFeedBeanVap) homeBaseFeedBean;
                            if (supportTweetFeedBeanVap.currentUserInfo != null) {
                                supportTweetFeedBeanVap.currentUserInfo.isCollectShop = 0;
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        return changed;
    }
}
