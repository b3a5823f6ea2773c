/*
 * Parses a business block from JSON and builds its tracking parameters from the item beans nested
 * in its feed. parseFeedBean calls the feed's parseFeedList only when both feed and feed.data are
 * present. getParams then reads feed.baseFeedBeanList and returns an empty map whenever that list
 * is null or empty, so such a block adds no title or url.
 */
package homepage.card;

import android.view.View;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BusinessBlockModel;
import com.jalnelix.android.wdb.homepage.model.BusinessItemModel;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.viewholder.BusinessBlockViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * model工厂 业务块
 */
public class BusinessBlockCard extends HomeCard {
    @Override
    public int getType() {
        return R.layout.wdb_homepage_business_block;
    }

    @Override
    public String getCardName() {
        return null;
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(String info) {
        BusinessBlockModel tempModel = JsonUtil.parse(info, BusinessBlockModel.class);
        if (tempModel != null && tempModel.feed != null && tempModel.feed.data != null) {
            tempModel.feed.parseFeedList();
        }
        return tempModel;
    }

    @Override
    public HomeCardViewHolder createViewHolder(View itemView, HomeAdapterData data) {
        return new BusinessBlockViewHolder(itemView);
    }


    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean bean) {
        NullMap<String, String> paramMap = new NullMap<>();
        // The cast accepts a BusinessBlockModel or null; any other bean type throws
        // ClassCastException here, before the null checks run.
        BusinessBlockModel businessBlockModel = (BusinessBlockModel) bean;
        if (businessBlockModel != null && businessBlockModel.feed != null &&
                businessBlockModel.feed.baseFeedBeanList != null && !businessBlockModel.feed.baseFeedBeanList.isEmpty()) {
            List<HomeBaseFeedBean> baseFeedBeanList = businessBlockModel.feed.baseFeedBeanList;
            List<String> moduleNames = new ArrayList<>();
            List<String> linkUrlList = new ArrayList<>();
            for (HomeBaseFeedBean baseFeedBean : baseFeedBeanList) {//页面块下的模块
                // instanceof is false for null, so this skips nulls and other bean types alike.
                // Together with the feed check below, each accepted item adds exactly one title
                // and one url, which keeps both lists the same length.
                if (baseFeedBean == null || !(baseFeedBean instanceof BusinessItemModel)) continue;
                BusinessItemModel itemModel = (BusinessItemModel) baseFeedBean;
                if (itemModel.feed == null) continue;
                moduleNames.add(itemModel.feed.columnTitle);
                linkUrlList.add(itemModel.feed.targetUrl);
            }
            paramMap.put("title", TraceUtil.joinWithSeparator(moduleNames));
            // Titles use TraceUtil's default separator while urls are joined with "~". A null
            // title or url is still added to its list above.
            paramMap.put("url", TraceUtil.joinNonEmpty(linkUrlList, "~"));
        }
        return paramMap;
    }
}
