package homepage.feed;

import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;

public interface FeedActionListener {

    /**
     * Feed 动作回调
     */
    void onFeedAction(String parentFeedId, String businessType, String feedId, int clickPos, String funcType,
                                        String itemId, String itemType,String cmInfo,String itemPos,long shopId,int frontType,boolean isDync,String ds,String dsi);

    /**
     * Feed 动作回调
     *
     * @param feed
     */
    void onFeedAction(HomeBaseFeedBean feed);
}
