/*
 * Parses a hot-word entry into a HomeSearchTagsModel and shows it through a
 * CategoryTagsViewHolder2 built from the adapter context. getParams joins every word in the feed
 * into one tracking value. The card reports the name "hotWord".
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeSearchTagsModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.viewholder.CategoryTagsViewHolder2;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchTagsCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return new CategoryTagsViewHolder2(root, data.context);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        return JsonUtil.parse(result, HomeSearchTagsModel.class);
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        final NullMap<String, String> params = new NullMap<>();
        HomeSearchTagsModel data = (HomeSearchTagsModel) feedBean;
        // With no words there is nothing to join, so an empty map is returned.
        if (data == null || data.feed == null || data.feed.data == null || data.feed.data.isEmpty()) {
            return params;
        }

        int size = data.feed.data.size();
        List<String> hotWords = new ArrayList<>();
        // Every entry is copied in order, including null or empty ones. This keeps each word's
        // position in the joined string equal to its index in the feed.
        for (int i = 0; i < size; i++) {
            hotWords.add(data.feed.data.get(i));
        }
        // The words are joined with TraceUtil's default separator, for example ["a","b"] becomes
        // one string holding both.
        params.put("hotWord", TraceUtil.joinWithSeparator(hotWords));
        return params;
    }

    @Override
    public int getType() {
        return R.layout.wdb_homepage_search_tags;
    }

    @Override
    public String getCardName() {
        return "hotWord";
    }
}
