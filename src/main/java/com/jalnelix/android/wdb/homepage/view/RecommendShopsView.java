/*
 * Shows related shops as a horizontal row of HomeShopCellView cards. setShopDatas saves the source
 * shop id, trigger type and the analytics position and type, cuts the list to ten shops and hands
 * it to the scroll base class. updateView binds each shop through bindRelateShop, so every card
 * uses click type 3.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelix.android.wdb.business.ui.AbsFeedHorizontalScrollTestB;
import com.jalnelix.android.wdb.homepage.model.HomeRecommendShopsModel;
import com.jalnelix.android.wdb.homepage.model.RelateShopBean;

import java.util.List;

public class RecommendShopsView extends AbsFeedHorizontalScrollTestB<RelateShopBean, HomeShopCellView > {

    private String sourceId;
    private String triggerType;
    private String positionIndex;
    private String cardType;

    /**
     * Upper limit on the number of related shop cards.
     */
    private final int maxCount = 10;

    public RecommendShopsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendShopsView(Context context) {
        this(context, null);
    }

    /**
     * model and model.shops must be non-null; 15 shops become the first 10. Unlike the tag and
     * collect views, the list is passed to setDatas without an extra count.
     */
    public void setShopDatas(HomeRecommendShopsModel model) {
        sourceId = model.shopId;
        triggerType = model.triggerType;
        positionIndex = model.getUTPosition();
        cardType = model.getUtType();
        List<RelateShopBean> shops = model.shops;
        if (shops.size() > maxCount) {
            shops = shops.subList(0, maxCount);
        }
        super.setDatas(shops);
    }

    @Override
    public HomeShopCellView createChildView(Context context, int i) {
        return new HomeShopCellView(context,i);
    }

    @Override
    public void updateView(HomeShopCellView shopCell, RelateShopBean shop, int i) {
        // i replaces the index given at creation as the card's levelIndex.
        shopCell.bindRelateShop(shop,sourceId,triggerType,i, positionIndex,cardType);
    }
}
