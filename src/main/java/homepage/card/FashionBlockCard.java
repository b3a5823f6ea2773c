/*
 * Parses a fashion block entry into a FashionBlockModel, shows it through a FashionBlockHolder,
 * and in getParams flattens the block's item list into two parallel joined strings of item ids and
 * shop ids. These are reported along with the card and data type numbers.
 */
package homepage.card;

import android.text.TextUtils;
import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FashionBlockModel;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.viewholder.FashionBlockHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FashionBlockCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View root, final HomeAdapterData data) {
        return new FashionBlockHolder(root);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(final String result) {
        return JsonUtil.parse(result, FashionBlockModel.class);
    }

    @Override
    public int getType() {
        return R.layout.wdb_homepage_fashion_block;
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean feedBean) {
        final NullMap<String, String> params = new NullMap<>();
        FashionBlockModel model = (FashionBlockModel) feedBean;
        // Nothing is tracked unless the feed holds at least one entry, not even cardType or
        // dataType.
        if (model == null || model.feed == null || model.feed.data == null || model.feed.data.isEmpty()) {
            return params;
        }
        // The card id and data type are turned into strings by concatenation, so for example 7
        // becomes "7".
        params.put("cardType", "" + model.cardId);
        params.put("dataType", "" + model.dataType);
        List<String> itemIds = new ArrayList<>();
        List<String> shopIds = new ArrayList<>();
        // Each non-null entry adds exactly one slot to both lists, using "" for a missing id, so
        // position i in itemIds and shopIds refers to the same entry. Null entries are skipped in
        // both lists. For example, (item "a", shop empty) and (item empty, shop "s") give itemIds
        // ["a",""] and shopIds ["","s"].
        for (int i = 0; i < model.feed.data.size(); i++) {
            FashionBlockModel.TopItemInfo data = model.feed.data.get(i);
            if (data == null) {
                continue;
            }
            if (!TextUtils.isEmpty(data.itemId)) {
                itemIds.add(data.itemId);
            } else {
                itemIds.add("");
            }
            if (!TextUtils.isEmpty(data.shopId)) {
                shopIds.add(data.shopId);
            } else {
                shopIds.add("");
            }
        }
        // Both lists are joined with TraceUtil's default separator, so the two strings keep the
        // same slot order.
        params.put("itemId", TraceUtil.joinWithSeparator(itemIds));
        params.put("shopId", TraceUtil.joinWithSeparator(shopIds));
        return params;
    }

    @Override
    public String getCardName() {
        return null;
    }
}
