/*
 * Shows a nested two-column staggered grid of feed items inside one home card and sets the spacing
 * between its cells. The constructor builds the inner RecyclerView once through initViews, giving
 * it a vertical two-span StaggeredGridLayoutManager, an ItemOffsetDecoration and a
 * BusinessBlockAdapter. Each later bindData only hands that adapter the model's baseFeedBeanList
 * and a HomeAdapterData that carries the outer card's position. ItemOffsetDecoration works out
 * each cell's column and row from its adapter position and sets the gaps from those.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvolin.weidian.buyer.util.LogUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BusinessBlockModel;
import com.jalnelix.android.wdb.homepage.model.HomeAdapterData;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;
import homepage.feed.BusinessBlockAdapter;

public class BusinessBlockViewHolder extends HomeCardViewHolder<BusinessBlockModel>{

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private ItemOffsetDecoration decoration;
    /**
     * Created once per holder and kept across rebinds; bindData swaps only its data and its
     * HomeAdapterData.
     */
    private BusinessBlockAdapter adapter;

    public BusinessBlockViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    /**
     * Runs from the constructor, so the decoration is added once per holder; the adapter is
     * created with the application context.
     */
    public void initViews(View itemView) {
        recyclerView = itemView.findViewById(R.id.recycler);
        if (layoutManager == null) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        if(decoration == null){
            decoration = new ItemOffsetDecoration(AppUtil.getAppContext());
        }
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        adapter= new BusinessBlockAdapter(AppUtil.getAppContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the base bindData without calling super, so the bindItem/bind/onBindData hooks
     * never run for this holder. A null model or feed returns before anything is touched.
     */
    @Override
    public void bindData(int positionIndex, View itemView, ViewGroup parent, BusinessBlockModel dataModel) {
        if(dataModel == null || dataModel.feed == null){
            return;
        }

        setPositionIndex(positionIndex);
        setTabIdAndCardType(dataModel.frontType, dataModel.cardId);

        // A new HomeAdapterData on every bind records the outer position in the adapter, e.g.
        // parentIndex 4 for the card at position 4.
        HomeAdapterData homeAdapterData = new HomeAdapterData(AppUtil.getAppContext());
        homeAdapterData.setParentIndex(positionIndex);
        adapter.setHomeAdapterData(homeAdapterData);
        // A null or empty list hides the grid with GONE so the card takes no height; setNewData is
        // skipped in that case.
        if (dataModel.feed.baseFeedBeanList == null || dataModel.feed.baseFeedBeanList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.setNewData(dataModel.feed.baseFeedBeanList);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    class ItemOffsetDecoration extends BaseItemDecoration {
        Context context;
        int padding;
        int verticalGap;

        public ItemOffsetDecoration(Context context) {
            // spanCount, used below, is inherited from BaseItemDecoration; this constructor passes
            // 2 and a 10 dp value to it.
            super(2, AppUtil.DensityUtil.dip2px(context, 10));
            this.context = context;
            verticalGap = AppUtil.DensityUtil.dip2px(context, 10.5f);
            // Only the inner side of each cell gets this padding, so the two columns end up 12 dp
            // apart.
            padding = AppUtil.DensityUtil.dip2px(context, 6);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // spanIndex is only logged; the column is taken from the adapter position instead.
            int spanIndex = lp.getSpanIndex(); //0为左，1为右
            int count = parent.getAdapter().getItemCount();
            int childPos = parent.getChildAdapterPosition(view);

            //itemView处于第几行
            int currentRow = childPos / spanCount;

            // Despite its name this is the column: 0 for even positions (left) and 1 for odd ones
            // (right).
            int realRow = childPos % spanCount;
            // Number of complete rows; integer division drops a trailing half row.
            int realCount = count / spanCount;
            LogUtil.getLogger().d("getItemOffsets---spanIndex:" + spanIndex + "---position:" + childPos + "---column:" + realRow + "----row:" + currentRow + "---maxRow:" + realCount);

            // Full-span items get no offsets at all.
            if (!lp.isFullSpan()) {
                // Worked example with 6 items and spanCount 2: realCount is 3. Positions 0–1 are
                // row 0 and get bottom only, positions 2–3 get top and bottom, and positions 4–5
                // are row 2 (realCount - 1) and get top only.
                int realRow2 = childPos / spanCount;
                if (realRow2 == 0) //第一行
                {
                    if (realRow == 0) //左列
                    {
                        outRect.right = padding;
                    } else {
                        outRect.left = padding;
                    }
                    outRect.bottom = verticalGap;
                } else if (realRow2 == realCount - 1) //最后一行
                {
                    if (realRow == 0) //左列
                    {
                        outRect.right = padding;
                    } else {
                        outRect.left = padding;
                    }
                    outRect.top = verticalGap;
                } else {
                    if (realRow == 0) //左列
                    {
                        outRect.right = padding;
                    } else {
                        outRect.left = padding;
                    }
                    outRect.bottom = verticalGap;
                    outRect.top = verticalGap;
                }
                LogUtil.getLogger().d("getItemOffsets---padding:" + outRect.top + ":" + outRect.bottom + ":" + outRect.left + ":" + outRect.right);
            }
        }
    }

}
