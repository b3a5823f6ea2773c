/*
 * Turns a raw JSON array of banner entries into typed banner beans. Each entry is first parsed as
 * BaseBannerFeed only to read its frontType. The same JSON text is then parsed again into the
 * subclass that type selects. Entries whose type matches none of the four handled constants are
 * dropped.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerFeedBeanVap implements Serializable{
    /**
     * Untyped banner entries as received; parseFeedData is what turns them into beans.
     */
    public JSONArray feedDatas;

    public static List<BaseBannerFeed> parseFeedData(BannerFeedBeanVap bannerFeedBeanVap) {
        if (bannerFeedBeanVap == null) return null;
        JSONArray feedDatas = bannerFeedBeanVap.feedDatas;

        // A null holder or an empty array gives null, not an empty list; an array whose entries
        // all go unmatched gives an empty list.
        if (feedDatas == null || feedDatas.size() == 0)
            return null;

        List<BaseBannerFeed> bannerFeeds = new ArrayList<>();
        //组装banner广告的feed数据
        for (int i=0;i<feedDatas.size();i++) {
            JSONObject bannerJson = feedDatas.getJSONObject(i);
            if (bannerJson != null) {
                // Serialized back to text so the same JSON can be parsed twice: once for the type,
                // once into the concrete subclass.
                String json = bannerJson.toJSONString();

                Object object = JsonUtil.parse(json, BaseBannerFeed.class);
                if (object != null) {
                    BaseBannerFeed baseBannerFeed = (BaseBannerFeed)object;
                    // Example: an entry with frontType 101 becomes a PointBannerFeedBean, while
                    // one with 100 or 103 hits no case and is skipped.
                    switch (baseBannerFeed.frontType) {
                        case BaseBannerFeed.POINTS_TO_MONEY:
                            PointBannerFeedBean pointBannerFeedBean = JsonUtil.parse(json, PointBannerFeedBean.class);
                            bannerFeeds.add(pointBannerFeedBean);
                            break;
                        case BaseBannerFeed.HIDDEN_LIST_BANNER:
                            HiddenListBannerFeedBean hiddenListBannerFeedBean = JsonUtil.parse(json, HiddenListBannerFeedBean.class);
                            bannerFeeds.add(hiddenListBannerFeedBean);
                            break;
                        case BaseBannerFeed.ZHU_NONG_BANNER:
                            ZhuNongFeedBean zhuNongFeedBean = JsonUtil.parse(json, ZhuNongFeedBean.class);
                            bannerFeeds.add(zhuNongFeedBean);
                            break;
                        case BaseBannerFeed.VIP_POINT_CARD:
                            PointCardFeedBean pointCardFeedBean = JsonUtil.parse(json, PointCardFeedBean.class);
                            bannerFeeds.add(pointCardFeedBean);
                            break;
                    }
                }
            }
        }

        return bannerFeeds;
    }
}
