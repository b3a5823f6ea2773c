/*
 * Parses a single-image entry into a SingleImgModel, shows it through a SingleImgViewHolder, and
 * in getParams reports the image's target URL.
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.SingleImgModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.SingleImgViewHolder;

public class SingleImgCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return new SingleImgViewHolder(root);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        return JsonUtil.parse(result,SingleImgModel.class);
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        final NullMap<String, String> params = new NullMap<>();
        SingleImgModel data = (SingleImgModel) feedBean;
        // The map is returned empty unless a target URL exists. An empty but non-null URL is still
        // reported.
        if (data == null || data.feed == null || data.feed.targetUrl == null) {
            return params;
        }
        params.put("url", data.feed.targetUrl);
        return params;
    }

    @Override
    public int getType() {
        return R.layout.wdb_homepage_single_img;
    }

    @Override
    public String getCardName() {
        return null;
    }
}
