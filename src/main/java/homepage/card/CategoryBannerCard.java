/*
 * Plugs the category banner card into the homepage feed: it creates a CategoryBannerViewHolder,
 * parses card JSON into CategoryBannerModel, and builds tracking params holding the banner's
 * target URL.
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CategoryBannerModel;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.CategoryBannerViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

public class CategoryBannerCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View view, HomeAdapterData data) {
        return new CategoryBannerViewHolder(view);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(String json) {
        return JsonUtil.parse(json, CategoryBannerModel.class);
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean model) {
        NullMap<String, String> args = new NullMap<String, String>();
        // The cast expects a model built by parseFeedBean; any other HomeBaseFeedBean subclass
        // throws ClassCastException.
        CategoryBannerModel bannerModel = (CategoryBannerModel) model;
        // A missing feed or feed.data gives an empty params map, not null.
        CategoryBannerModel.BannerItem banner = bannerModel.feed == null ? null : bannerModel.feed.data;
        if (banner == null) return args;
        args.put("url", banner.targetUrl);
        return args;
    }

    @Override
    public int getType() {
        // The layout resource id is also the value returned as the card type.
        return R.layout.wdb_homepage_category_banner;
    }

    @Override
    public String getCardName() {
        return "banner";
    }
}
