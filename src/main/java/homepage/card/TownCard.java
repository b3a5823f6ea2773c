/*
 * Parses a town card into a HomeTownCardModel, a list of town banners, and shows it through a
 * HomeTownCardViewHolder built from the adapter context. getParams collects each banner's town
 * name and link URL into two joined tracking strings.
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeTownCardModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeTownCardViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TownCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return new HomeTownCardViewHolder(root, data.context);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        return JsonUtil.parse(result, HomeTownCardModel.class);
    }

    @Override
    public int getType() {
        return R.layout.wdb_homepage_home_grid;
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        final NullMap<String, String> params = new NullMap<>();
        HomeTownCardModel data = (HomeTownCardModel) feedBean;
        // A null model or an empty banner list gives an empty map.
        if (data == null || data.feed == null || data.feed.isEmpty()) {
            return params;
        }
        List<HomeTownCardModel.TownBannerFeedBean> feed = data.feed;
        List<String> titles = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        // Null banners are skipped. Every other banner adds its name and link as they are, even if
        // they are null or empty.
        for (HomeTownCardModel.TownBannerFeedBean topItemInfo : feed) {
            if (topItemInfo == null) continue;
            titles.add(topItemInfo.townName);
            urls.add(topItemInfo.linkUrl);
        }
        // Titles use TraceUtil's default separator, while URLs go through joinNonEmpty with "~".
        // The two strings are therefore joined differently, and their slot counts can differ.
        params.put("title", TraceUtil.joinWithSeparator(titles));
        params.put("url", TraceUtil.joinNonEmpty(urls, "~"));
        return params;
    }

    @Override
    public String getCardName() {
        return null;
    }
}
