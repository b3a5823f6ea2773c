/*
 * Shows a home-town card as one horizontal scrolling row of grid items. A null model, or a null or
 * empty feed, clears and hides the row. Otherwise the holder records its position, tab id and card
 * type, then passes the feed beans to its adapter. The adapter builds one GridItemView per bean
 * and binds each with that tab id and card type.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeTownCardModel;
import com.jalnelix.android.wdb.homepage.view.GridItemView;
import com.jalnelix.android.wdb.homepage.view.pagelayout.PagerGridRecyleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class HomeTownCardViewHolder extends HomeCardViewHolder<HomeTownCardModel> {


    private PagerGridRecyleView gridView;
    private Context               context;


    /**
     * initViews runs before context is assigned, so it must use only itemView.
     */
    public HomeTownCardViewHolder(View itemView, Context context) {
        super(itemView);
        initViews(itemView);
        this.context = context;
    }

    public void initViews(View itemView) {
        gridView = itemView.findViewById(R.id.gride);
    }

    @Override
    public void bindItem(int position, View itemView, ViewGroup parent, HomeTownCardModel bindDataObj) {
        // A null model, a null feed and an empty feed all take this branch, so the row never shows
        // stale items.
        if (bindDataObj == null || bindDataObj.feed == null || bindDataObj.feed.isEmpty()) {
            gridView.removeAllViews();
            gridView.setVisibility(View.GONE);
            return;
        }
        gridView.setVisibility(View.VISIBLE);
        // These must run before setNewData2, because the adapter reads getTabId and getCardType
        // while binding each item.
        setPositionIndex(position);
        setTabIdAndCardType(bindDataObj.frontType,bindDataObj.cardId);
        gridView.addItemDecoration(new SpaceItemDecoration(context, 0));
        gridView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The adapter is created once and reused on later binds
        if (adapter == null) {
            adapter = new FeedAdapter();
            gridView.setAdapter(adapter);
        }
        if (adapter != null && bindDataObj.feed != null) {
            adapter.setNewData2(bindDataObj.feed);
        }
    }


    /**
     * Stays null until the first bind with a non-empty feed. After that, the same adapter serves
     * every later bind of this holder.
     */
    FeedAdapter adapter;

    public class FeedAdapter extends BaseQuickAdapter<HomeTownCardModel.TownBannerFeedBean> {

        protected void convert(BaseViewHolder holder, Object object, int position) {
            // Assumes every item is a TownBannerFeedBean; any other object throws
            // ClassCastException here.
            bindBanner(holder, (HomeTownCardModel.TownBannerFeedBean) object, position);
        }

        protected void bindBanner(BaseViewHolder holder, HomeTownCardModel.TownBannerFeedBean bannerModel, int position) {
            GridItemView gridView = (GridItemView) holder.itemView;
            gridView.bind(bannerModel,getTabId(),getCardType());
        }

        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Each row item is a GridItemView, which keeps the cast in bindBanner valid.
            return new BaseViewHolder(new GridItemView(mContext, 5));
        }

        @Override
        protected int getDefItemViewType(int position) {
            return super.getDefItemViewType(position);
        }
    }



    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;
        Context context;

        public SpaceItemDecoration(Context context, int spacing) {
            this.context = context;
            // The spacing is given in dp and converted to pixels once here; with the 0 passed by
            // bindItem, the offset is 0.
            this.spacing = AppUtil.DensityUtil.dip2px(context, spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int adapterPosition = parent.getChildLayoutPosition(view);
            int count = parent.getAdapter().getItemCount();
            // super sets every side to 0, so only the right edge gets the gap.
            outRect.right = spacing;

        }
    }

}
