/*
 * Item decoration for a two-column staggered grid. It adds spacing on the outer side of each
 * column and extra top space for the first two adapter positions. It also paints a band
 * dividerHeight tall starting at the top of the first non-full-span child on screen. Full-span
 * items get no offsets and are skipped when drawing. Both getItemOffsets and onDraw cast child
 * layout params to StaggeredGridLayoutManager's, so the decoration needs that layout manager.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;

public class StaggeredGridGradientDecoration extends BaseItemDecoration {

    /**
     * Set in setUp to 60dp in pixels. It is the height of the painted band.
     */
    private int dividerHeight = 0; // in px
    private Paint paint;

    public StaggeredGridGradientDecoration(Context context, int removeSecondTopMarginValue) {
        super(2, removeSecondTopMarginValue);
        setUp(context);
    }

    public StaggeredGridGradientDecoration(Context context) {
        // The default passes 7.5dp, converted to pixels, as the superclass's second argument.
        this(context, AppUtil.DensityUtil.dip2px(context, 7.5f));
    }

    private void setUp(Context context) {
        dividerHeight = AppUtil.DensityUtil.dip2px(context, 60f);
        paint = new Paint();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = layoutParams.getSpanIndex();

        if (layoutParams.isFullSpan()) {
            return;
        }

        // Only span 0 is treated as the left column. Every other span index gets a right offset
        // instead.
        if (spanIndex == 0) { // left column
            outRect.left = spacing;
        } else {
            outRect.right = spacing;
        }

        int adapterPosition = parent.getChildViewHolder(view).getAdapterPosition();
        // Positions 0 and 1 are taken as the first row and get 7.5dp of top space. This holds only
        // when neither of them is full span.
        if (adapterPosition == 0 || adapterPosition == 1) { // first row
            outRect.top = AppUtil.DensityUtil.dip2px(parent.getContext(), 7.5f);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();

            parent.getChildAdapterPosition(child);

            if (layoutParams.isFullSpan()) {
                continue;
            }

            // draw the gradient once, above the first non-full-span child
            RecyclerView.LayoutParams recyclerViewLayoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = parent.getPaddingLeft();
            // Subtracting topMargin starts the band at the outer edge of the child's margin rather
            // than at its content.
            int top = child.getTop() - recyclerViewLayoutParams.topMargin;
            int right = parent.getWidth() - parent.getPaddingRight();

            int bottom = top + dividerHeight;
            // The shader is rebuilt on every draw because the band's top moves as the list
            // scrolls.
            LinearGradient linearGradient = new LinearGradient(left, top, left, bottom, 0xfff8f8f8, 0xfff8f8f8, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            c.drawRect(left, top, right, bottom, paint);

            // Only the first qualifying child gets a band. Children further down are not painted.
            break;
        }
    }
}
