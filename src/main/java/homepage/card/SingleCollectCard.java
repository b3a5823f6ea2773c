/*
 * Parses a product collection card and rejects any whose feed lacks a group image. It reports the
 * collection's id, its recommendation reason and a derived collectType code for tracking. The
 * layout id doubles as the card type, and no card name is given.
 */
package homepage.card;

import android.text.TextUtils;
import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.SingleCollectBean;
import com.jalnelix.android.wdb.homepage.model.SingleCollectModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.SingleCollectViewHolder;

/**
 * model工厂 单品合辑
 */
public class SingleCollectCard extends HomeCard {
    @Override
    public int getType() {
        return R.layout.wdb_homepage_collect_card_two;
    }

    @Override
    public String getCardName() {
        return null;
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(String info) {
        SingleCollectModel baseFeedBean = JsonUtil.parse(info, SingleCollectModel.class);
        boolean modelExistVal = baseFeedBean != null && baseFeedBean.feed != null && !TextUtils.isEmpty(baseFeedBean.feed.groupImg);
        // A parse failure, a null feed and an empty groupImg all return null, so only collections
        // with a group image get past parsing.
        return modelExistVal ? baseFeedBean : null;
    }

    @Override
    public HomeCardViewHolder createViewHolder(View itemView, HomeAdapterData data) {
        return new SingleCollectViewHolder(itemView, data.tabId);
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean bean) {
        NullMap<String, String> paramMap = new NullMap<>();
        // Any exception from the cast or a null feed is swallowed; the map then keeps whatever was
        // put before the failure, possibly nothing.
        try {
            SingleCollectBean collectBean = ((SingleCollectModel) bean).feed;
            //选品集id
            paramMap.put("groupId", collectBean.groupId);
            //推荐原因
            paramMap.put("reason", collectBean.recommendReason);

            //合集类型
            int collectType = 2;
            // collectType is 2 when there is neither a reason nor a shop name. A reason alone
            // gives 1, a shop name alone gives 0, and both give 4, since the shop check turns 1
            // into 4 and anything else into 0.
            if (!TextUtils.isEmpty(collectBean.recommendReason)) {
                collectType = 1;
            }
            if (!TextUtils.isEmpty(collectBean.relateShopName)) {
                collectType = (collectType == 1 ? 4 : 0);
            }
            paramMap.put("collectType", collectType + "");
        } catch (Exception e) {
        }
        return paramMap;
    }
}
