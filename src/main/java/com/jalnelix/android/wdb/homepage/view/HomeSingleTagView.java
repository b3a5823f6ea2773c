/*
 * Lays out one tag's shops as a horizontal row of HomeShopCellView cards plus a more card.
 * setDatas stores the tag id, name and WdutParams, caps the list at six shops and hands it to the
 * scroll base class. createChildView and updateView build and fill each card. A tap on the more
 * card sends an onetag_tag event and opens the tag detail page.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.ui.AbsFeedHorizontalScrollTestB;
import com.jalnelix.android.wdb.homepage.model.HomeTagShopBean;
import com.jalnelix.android.wdb.homepage.model.SingleTagBean;
import com.jalnelix.android.wdb.homepage.model.WdutParams;
import com.jalnelix.android.wdb.homepage.util.AppContextUtil;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeSingleTagView extends AbsFeedHorizontalScrollTestB<HomeTagShopBean, HomeShopCellView> {

    /**
     * Upper limit on the number of shop cards shown.
     */
    private final int maxCount = 6;
    private String tagId;
    private String tagName;
    private int clickType = 0;
    private WdutParams wdutParams;

    public HomeSingleTagView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HomeSingleTagView(Context context) {
        this(context, null);
    }

    /**
     * tagBean and its shops list must be non-null. With 8 shops the list is cut to the first 6 and
     * the count passed is 7; with 4 shops the count is 5. The cut list is a subList view of
     * tagBean.shops.
     */
    public void setDatas(SingleTagBean tagBean, WdutParams wdutParams) {
        this.tagId = tagBean.tagId;
        this.tagName = tagBean.tag;
        this.wdutParams = wdutParams;
        List<HomeTagShopBean> shops = tagBean.shops;
        if (shops.size() > maxCount) {
            shops = shops.subList(0, maxCount);
        }
        super.setDatas(shops.size() + 1, shops);
    }

    @Override
    public HomeShopCellView createChildView(Context context, int i) {
        return new HomeShopCellView(context, i);
    }

    @Override
    public void updateView(HomeShopCellView shopCell, HomeTagShopBean shop, int i) {
        // Every card gets the same tag id and name, an empty user id, and clickType, which this
        // class never changes from 0; with 0, HomeShopCellView's handleClick takes none of its
        // branches.
        shopCell.bindTagShop(shop, tagId, tagName, "", clickType, wdutParams);
    }

    @Override
    public View createMoreView(Context context, int i) {
        FeedCardMoreView cardMoreView = new FeedCardMoreView(context);
        // wdutParams is read at tap time, so setDatas must have been given a non-null one before
        // the more card is tapped.
        cardMoreView.setOnCardMoreClickListener(new FeedCardMoreView.CardMoreClickListener() {
            @Override
            public void onClick2(View v) {
                Map map = new HashMap();
                map.put("tagId", tagId);
                map.put("spoor",wdutParams.spoor);
                map.put("positionIndex",wdutParams.pageIndex + "" );
                map.put("cardType",wdutParams.cardType);
                WDUT.commitClickEvent("onetag_tag",map);
                Bundle bundle = new Bundle();
                bundle.putString("tagName",tagName);
                bundle.putString("tagId",tagId);
                WDBRoute.shopTagDetail(AppContextUtil.getAppContext(), bundle);
            }
        });
        return cardMoreView;
    }
}
