/*
 * Parses a shop feed-flow entry into a GoodShopItemsFeedFlowBean and shows it through a
 * GoodShopFeedFlowViewHolder, which gets the context, shop-operation listener and tab id from
 * HomeAdapterData. getParams takes the shop id and target URL from the feed and the item, ad and
 * content ids from the first top item. The card reports the name "find_pic".
 */
package homepage.card;

import android.text.TextUtils;
import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsBean;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.viewholder.GoodShopFeedFlowViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

public class GoodShopItemCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return new GoodShopFeedFlowViewHolder(root, data.context, data.getShopOperationListener(), data.tabId);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        return JsonUtil.parse(result, GoodShopItemsFeedFlowBean.class);
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        final NullMap<String, String> params = new NullMap<>();

        // The cast expects the bean produced by this card's parseFeedBean.
        GoodShopItemsFeedFlowBean data = (GoodShopItemsFeedFlowBean) feedBean;
        GoodShopItemsBean feed = data.feed;
        // A feed with no top items yields an empty map, so shopId and targetUrl are only reported
        // alongside item data.
        if (feed == null || feed.topItems == null || feed.topItems.isEmpty()) {
            return params;
        }

        params.put("shopId", feed.shopId);
        // A null or empty target URL is reported as "". Otherwise the URL is passed through
        // TraceUtil.stripQuery.
        params.put("targetUrl", TextUtils.isEmpty(feed.targetUrl) ? "" : TraceUtil.stripQuery(feed.targetUrl));

        // Only the first top item feeds the item-level keys. The later items never reach tracking.
        GuessYouLikeItemNew gylin = feed.topItems.get(0);
        if (gylin != null) {
            params.put("itemId", gylin.itemId);
            params.put("adsk", gylin.adsk);
        }
        if (gylin != null && gylin.buyerExperienceInfo != null) {
            params.put("contentId", gylin.buyerExperienceInfo.feedId);
        }
        // contentType is fixed at "0" whenever top items exist, even if the first item is null.
        params.put("contentType", "0");

        return params;
    }

    @Override
    public int getType() {
        return R.layout.wdb_homepage_item_card_two;
    }

    @Override
    public String getCardName() {
        return "find_pic";
    }
}
