/*
 * Shows one shop group as a horizontal row of up to six HomeShopCellView cards plus a more card.
 * setDatas stores the group id, name, creator id and WdutParams, which every card and the more
 * card read later. A tap on the more card sends find_scard_collect_more and opens the group page
 * through WDBRoute.shopCollect.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.ui.AbsFeedHorizontalScrollTestB;
import com.jalnelix.android.wdb.homepage.model.HomeTagShopBean;
import com.jalnelix.android.wdb.homepage.model.SingleCollectBean;
import com.jalnelix.android.wdb.homepage.model.WdutParams;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleCollectView extends AbsFeedHorizontalScrollTestB<HomeTagShopBean, HomeShopCellView> {

    private final int maxCount = 6;
    private String groupId;
    private String collectName;
    private int clickType = 0;
    private String ownerId;//店铺分组用户id
    private WdutParams wdutParams;

    public SingleCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SingleCollectView(Context context) {
        this(context, null);
    }

    /**
     * collectBean and its shops must be non-null. A missing creator gives an empty owner id rather
     * than null.
     */
    public void setDatas(SingleCollectBean collectBean, WdutParams wdutParams) {
        this.groupId = collectBean.groupId;
        this.collectName = collectBean.groupName;
        this.ownerId = collectBean.creator != null ? collectBean.creator.userId : "";
        this.wdutParams = wdutParams;
        List<HomeTagShopBean> shops = collectBean.shops;
        // With 9 shops the first 6 are kept and the count passed to the base class is 7, one more
        // than the shops.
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
        // All cards share the group id, name and owner. clickType stays at 0 here, a value that
        // HomeShopCellView's handleClick matches to no branch.
        shopCell.bindTagShop(shop, groupId, collectName, ownerId, clickType,wdutParams);
    }

    @Override
    public View createMoreView(Context context, int i) {
        FeedCardMoreView cardMoreView = new FeedCardMoreView(context);
        // groupId, collectName, ownerId and wdutParams are read at tap time, so they reflect the
        // latest setDatas call.
        cardMoreView.setOnCardMoreClickListener(new FeedCardMoreView.CardMoreClickListener() {
            @Override
            public void onClick2(View v) {
                Map map = new HashMap();
                map.put("groupId", groupId);
                map.put("spoor",wdutParams.spoor);
                map.put("cardType",wdutParams.cardType);
                map.put("positionIndex",wdutParams.pageIndex+"");
                WDUT.commitClickEvent("find_scard_collect_more",map);

                Map<String,String> stringMap = new HashMap<>();
                stringMap.put("name",collectName);
                stringMap.put("id",groupId);

                WDBRoute.shopCollect(v.getContext(),groupId,collectName,ownerId);
            }
        });
        return cardMoreView;
    }

}
