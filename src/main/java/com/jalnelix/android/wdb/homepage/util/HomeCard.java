/*
 * Base type for one kind of home feed card: it parses the card's data string into a bean, gives
 * statistics parameters, builds the card's ViewHolder, and reports its name and type.
 * HomeCardManager creates subclasses by reflection from their class names.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.view.View;

import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.viewholder.HomeCardViewHolder;

/**
 * Subclasses need a public no-argument constructor, because HomeCardManager.getCardClass creates
 * them with Class.newInstance.
 */
public abstract class HomeCard {

    // 返回数据模型 HomeBaseFeedBean
    public abstract HomeBaseFeedBean parseFeedBean(String data);

    // 返回卡片统计参数
    public abstract NullMap<String, String> getParams(HomeBaseFeedBean bean);

    // 创建卡片视图 ViewHolder
    public abstract HomeCardViewHolder createViewHolder(final View rootView, HomeAdapterData data);

    // 返回对应模块的频道名称
    public abstract String getCardName();

    // 卡片类型
    public abstract int getType();

}
