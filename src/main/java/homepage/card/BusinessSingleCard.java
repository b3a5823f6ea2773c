/*
 * Binds a single business card. Its layout id doubles as the card type, its JSON is parsed
 * straight into a BusinessItemModel with no post-processing, and a subtitle view holder renders
 * it. No card name and no tracking parameters are reported.
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BusinessItemModel;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.BusinessItemSubtitleViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

/**
 * model工厂 业务单卡片
 */
public class BusinessSingleCard extends HomeCard {
    @Override
    public int getType() {
        return R.layout.wdb_homepage_business_card_single;
    }

    @Override
    public String getCardName() {
        return null;
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(String info) {
        return JsonUtil.parse(info, BusinessItemModel.class);
    }

    @Override
    public HomeCardViewHolder createViewHolder(View itemView, HomeAdapterData data) {
        // The holder receives the adapter data's parent index along with the item view.
        return new BusinessItemSubtitleViewHolder(itemView, data.getParentIndex());
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean bean) {
        // Always a new empty map, never null, whatever bean is passed.
        return new NullMap<>();
    }
}
