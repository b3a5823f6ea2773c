/*
 * Plugs server-driven dynamic cards into the homepage feed: it parses card JSON into
 * WDLokiDataModel, creates a view holder bound to the adapter's tabId, and builds tracking params.
 * Those params mark the card with isDynamic=1 and add the exposure args configured for the
 * "rootCard" component.
 */
package homepage.card;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.WDLokiDataModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.HomeCard;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;
import com.jalnelix.android.wdb.homepage.viewholder.DynamicCardViewHolder;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

import java.util.Map;

import homepage.action.CardActionHelper;

public class DynamicCard extends HomeCard {
    @Override
    public HomeCardViewHolder createViewHolder(View view, HomeAdapterData data) {
        return new DynamicCardViewHolder(view, data.tabId);
    }

    @Override
    public HomeBaseFeedBean parseFeedBean(String json) {
        return JsonUtil.parse(json, WDLokiDataModel.class);
    }

    @Override
    public NullMap<String, String> getParams(HomeBaseFeedBean model) {
        NullMap<String, String> params = new NullMap<>();
        try {
            // A model of another class is serialized to JSON and parsed back as WDLokiDataModel so
            // its cardParam can be read.
            WDLokiDataModel wdlokiDataModel = (model instanceof WDLokiDataModel) ? (WDLokiDataModel) model : JsonUtil.parse(JSONObject.toJSONString(model), WDLokiDataModel.class);
            if (wdlokiDataModel != null && null != wdlokiDataModel.cardParam && !wdlokiDataModel.cardParam.isEmpty()) {
                params.put("isDynamic", "1");
                // getExposureParams returns null when no "rootCard" entry or no exposure ut config
                // exists.
                Map<String, String> cardUtParams = CardActionHelper.getExposureParams("rootCard", wdlokiDataModel);
                params.putAll(cardUtParams);
            }
        } catch (Exception e) {
            // Any exception during the conversion or exposure lookup still yields isDynamic=1,
            // along with whatever args were added before it.
            params.put("isDynamic", "1");
            return params;
        }
        return params;
    }

    @Override
    public int getType() {
        return R.layout.wdb_homepage_dynamic_card;
    }

	@Override
	public String getCardName() {
		// Returns no card name, unlike CategoryBannerCard, which returns "banner".
		return null;
	}
}
