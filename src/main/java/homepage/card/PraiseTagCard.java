/*
 * Parses a praise tag entry into a HomePraiseTagModel, shows it through a PraiseTagViewHolder that
 * takes the tab id, and in getParams reports the feed's tag id as its only tracking value.
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomePraiseTagModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.PraiseTagViewHolder;

public class PraiseTagCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return new PraiseTagViewHolder(root, data.tabId);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        return JsonUtil.parse(result, HomePraiseTagModel.class);
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        final NullMap<String, String> params = new NullMap<>();

        HomePraiseTagModel data = (HomePraiseTagModel) feedBean;
        // Without a model or feed the map stays empty. Otherwise tagId is added even if its value
        // is null.
        if (data == null || data.feed == null) {
            return params;
        }

        //标签Id
        params.put("tagId", data.feed.tagId);

        return params;
    }

    @Override
    public int getType() {
        return R.layout.wdb_homepage_praise_tag_two;
    }

    @Override
    public String getCardName() {
        return null;
    }
}
