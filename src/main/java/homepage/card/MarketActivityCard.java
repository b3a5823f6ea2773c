/*
 * Parses a market activity entry into a MarketActivityModel and shows it through a
 * MarketActivityViewHolder built from the context and tab id. getParams reports the shop id, item
 * id, adsk and spoor of the feed's single activity item. The card reports the name
 * "activity_card".
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.MarketActivityModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.MarketActivityViewHolder;

public class MarketActivityCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return new MarketActivityViewHolder(root, data.context, data.tabId);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        return JsonUtil.parse(result, MarketActivityModel.class);
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        final NullMap<String, String> params = new NullMap<>();
        // The single activity item sits at feed.data. A missing feed is treated the same as a
        // missing item, and both give an empty map.
        MarketActivityModel.ActivityItem data = ((MarketActivityModel) feedBean).feed == null ? null : ((MarketActivityModel) feedBean).feed.data;
        if (data == null) {
            return params;
        }
        // The four keys come straight from the item without further checks. Null values are handed
        // to NullMap as they are.
        params.put("shopId", data.shopId);
        params.put("itemId", data.itemId);
        params.put("adsk", data.adsk);
        params.put("spoor", data.spoor);
        return params;
    }

    @Override
    public int getType() {
        return R.layout.wdb_homepage_activity_card;
    }

    @Override
    public String getCardName() {
        return "activity_card";
    }
}
