/*
 * Horizontal strip of TownCellView items for a town card, built on AbsFeedHorizontalScrollTestB.
 * setDatas unwraps a HomeTownCardModel, keeps its position and hands the feed list to the base
 * class. The createChildView and updateView overrides delegate to createCellView and bindCellView,
 * which build a cell and bind one bean to it.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelix.android.wdb.business.ui.AbsFeedHorizontalScrollTestB;
import com.jalnelix.android.wdb.homepage.model.HomeTownCardModel;
import com.jalnelix.android.wdb.homepage.model.HomeTownCardModel.TownBannerFeedBean;

import java.util.List;

public class TownScrollView extends AbsFeedHorizontalScrollTestB<TownBannerFeedBean, TownCellView> {

    private int position;

    @Override
    public TownCellView createChildView(Context context, int index) {
        return createCellView(context, index);
    }

    @Override
    public void updateView(TownCellView cell, TownBannerFeedBean data, int position) {
        // The position here is the parameter passed in, not the field stored by setDatas.
        bindCellView(cell, data, position);
    }

    public TownScrollView(Context context) {
        this(context, null);
    }

    public TownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(HomeTownCardModel model) {
        // A null model, null feed or empty feed is ignored, so the previously shown data stays.
        if (model != null && model.feed != null && !model.feed.isEmpty()) {
            List<TownBannerFeedBean> datas = model.feed;
            this.position = model.position;
            super.setDatas(datas);
        }
    }

    public TownCellView createCellView(Context context, int index) {
        // The index becomes the cell's type, so only index 0 gets the narrower first-item width
        // and padding.
        return new TownCellView(context, index);
    }

    public void bindCellView(TownCellView cellView, TownBannerFeedBean bean, int position) {
        cellView.bindData(bean, position);
    }
}
