/*
 * Parses a product card into the same MarketDiscountModel as DiscountCard and builds the same
 * shop, item and adsk tracking values. It differs in using the category goods layout, the card
 * name itemCard, and a MarketDiscountViewHolder that takes no tab id.
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.MarketDiscountModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.MarketDiscountViewHolder;

/**
 * model工厂 商品卡片
 */
public class MarketDiscountItemCard extends HomeCard {
    @Override
    public int getType() {
        return R.layout.wdb_homepage_category_goods;
    }

    @Override
    public String getCardName() {
        return "itemCard";
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(String info) {
        return JsonUtil.parse(info, MarketDiscountModel.class);
    }

    @Override
    public HomeCardViewHolder createViewHolder(View itemView, HomeAdapterData data) {
        return new MarketDiscountViewHolder(itemView);
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean bean) {
        NullMap<String, String> paramMap = new NullMap<>();
        // The bean must be a non-null MarketDiscountModel, or the cast or field access throws; a
        // missing feed or feed.data gives an empty map instead.
        MarketDiscountModel.MarketDiscountBean marketDiscountBean = ((MarketDiscountModel) bean).feed == null ? null : ((MarketDiscountModel) bean).feed.data;
        if (marketDiscountBean == null) return paramMap;
        //店铺id
        paramMap.put("shopId", marketDiscountBean.shopId);
        //商品id
        paramMap.put("itemId", marketDiscountBean.itemId);
        // The fields are put without null checks.
        paramMap.put("adsk", marketDiscountBean.adsk);
        return paramMap;
    }
}
