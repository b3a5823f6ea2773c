/*
 * Gives items in a two-column staggered grid a side offset of the superclass's spacing, on the
 * left for span 0 and on the right otherwise. Full-span items get no offset.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;

public class StaggeredGridSpacingDecoration extends BaseItemDecoration {


    public StaggeredGridSpacingDecoration(Context context, float dp) {
        // The dp value is converted to pixels before it is passed to the superclass.
        super(2, AppUtil.DensityUtil.dip2px(context, dp));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = layoutParams.getSpanIndex();
        // Full-span items take the whole width, so no side offset is added.
        if (layoutParams.isFullSpan()) {
            return;
        }
        if (spanIndex == 0) { // left column
            outRect.left = spacing;
        } else {
            outRect.right = spacing;
        }
    }
}
