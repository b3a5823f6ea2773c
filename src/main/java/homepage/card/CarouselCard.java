/*
 * Parses a carousel feed entry into a HomeFeedCardCarouselModel, shows it through a
 * BannerCarouselHolder built from the adapter context, and reads the same parsed model back in
 * getParams to build tracking parameters. getType returns a layout resource id, so the layout also
 * serves as the card's type value.
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeFeedCardCarouselModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.BannerCarouselHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

public class CarouselCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return new BannerCarouselHolder(root, data.context);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        return JsonUtil.parse(result, HomeFeedCardCarouselModel.class);
    }

    @Override
    public int getType() {
        return R.layout.wdb_homepage_item_card_carouse;
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        final NullMap<String, String> params = new NullMap<>();
        HomeFeedCardCarouselModel data = (HomeFeedCardCarouselModel) feedBean;
        // A null model, a null feed or an empty image list gives an empty map, so even the fixed
        // level and exposure keys are left out when the carousel has nothing to show.
        if (data == null || data.feed == null || data.feed.imgCardList.isEmpty()) {
            return params;
        }
        // Level index and exposure type are constant "0" for this card, whatever the feed holds.
        params.put("levelIndex", "0");
        params.put("exposureType", "0");
        if (data != null) {
            params.put("adsk", data.adsk);
            params.put("spoor", data.spoor);
        }
        return params;
    }

    @Override
    public String getCardName() {
        // Unlike cards such as GoodShopItemCard, this card has no name and returns null.
        return null;
    }
}
