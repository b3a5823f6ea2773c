/*
 * Parses a list banner entry into a HomeListBannerModel and shows it through a
 * HomeBannerViewHolder built from the adapter context. getParams reports only the first banner of
 * the list, together with fixed level and exposure values.
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeListBannerModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.HomeBannerViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

public class ListBannerCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return new HomeBannerViewHolder(root, data.context);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        return JsonUtil.parse(result, HomeListBannerModel.class);
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        final NullMap<String, String> params = new NullMap<>();
        HomeListBannerModel data = (HomeListBannerModel) feedBean;
        // A null model, a null feed or an empty banner list gives an empty map.
        if (data == null || data.feed == null || data.feed.isEmpty()) {
            return params;
        }
        // Only the first banner is tracked. Its forward URL, adsk and spoor are copied into the
        // map.
        HomeListBannerModel.BannerListItem bannerListItem = data.feed.get(0);
        // The fixed "0" keys are added even when the first banner is null, unlike the URL and ad
        // keys below.
        params.put("levelIndex", "0");
        params.put("exposureType", "0");
        if (bannerListItem != null) {
            params.put("url", bannerListItem.forwardUrl);
            params.put("adsk", bannerListItem.adsk);
            params.put("spoor", bannerListItem.spoor);
        }
        return params;
    }

    @Override
    public int getType() {
        return R.layout.wdb_homepage_list_banner;
    }

    @Override
    public String getCardName() {
        return null;
    }
}
