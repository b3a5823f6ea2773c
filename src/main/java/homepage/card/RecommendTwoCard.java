/*
 * Parses a recommendation entry into a RecommendItemsModel and shows it through a
 * GuessLikeViewHolder that takes the tab id. getParams reports the feed's item type string and
 * source item id.
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.RecommendItemsModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.GuessLikeViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

public class RecommendTwoCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return new GuessLikeViewHolder(root, data.tabId);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        return JsonUtil.parse(result, RecommendItemsModel.class);
    }

    @Override
    public int getType() {
        return R.layout.wdb_homepage_recommend_two;
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        final NullMap<String, String> params = new NullMap<>();
        RecommendItemsModel data = (RecommendItemsModel) feedBean;
        // A null model or feed gives an empty map.
        if (data == null || data.feed == null) {
            return params;
        }

        // The item type string is reported under the key "tagName", not under a key built from its
        // field name.
        params.put("tagName", data.feed.itemTypeStr);

        // The source item id is copied as is, with no empty check.
        params.put("sourceItemId", data.feed.sourceItemId);

        return params;
    }

    @Override
    public String getCardName() {
        return null;
    }
}
