/*
 * Only parses feed JSON into a MarketTabModel. It returns null for the view holder, the parameters
 * and the name, and -1 as the type, so callers get the parsed model but none of the display or
 * tracking values the other cards give.
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.MarketTabModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

public class MarketTabCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return null;
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        return JsonUtil.parse(result, MarketTabModel.class);
    }

    @Override
    public int getType() {
        // -1 is used instead of a layout resource id, because this card has no layout.
        return -1;
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        return null;
    }

    @Override
    public String getCardName() {
        return null;
    }
}
