package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelix.android.wdb.business.ui.AbsFeedHorizontalScrollTestB;
import com.jalnelix.android.wdb.homepage.model.RelateShopBean;

public class RecommendShopsView extends AbsFeedHorizontalScrollTestB<RelateShopBean, HomeShopCellView > {

    private String sourceId;
    private String triggerType;
    private String positionIndex;
    private String cardType;

    private final int maxCount = 10;

    public RecommendShopsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendShopsView(Context context) {
        this(context, null);
    }

    @Override
    public HomeShopCellView createChildView(Context context, int i) {
        return new HomeShopCellView(context,i);
    }

    @Override
    public void updateView(HomeShopCellView shopCell, RelateShopBean shop, int i) {
        shopCell.bindRelateShop(shop,sourceId,triggerType,i, positionIndex,cardType);
    }
}
