/*
 * Draws one rounded bar under the tab titles and places it between the current and next title by
 * interpolating their edges with the pager's scroll offset. onPositionDataProvide supplies the
 * title views, whose layout bounds give the edges, and onPageScrolled supplies the position and
 * offset. Both of these, and every setter, call invalidate so that onDraw recomputes the bar from
 * the stored state. The mode picks which edges are used: the whole title, its content inside the
 * padding, or a fixed width centred on the content.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * tab 标题下的横线，随 ViewPager 滑动在两个标题之间移动
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * 线与标题一样宽
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * 线与标题内容一样宽（去掉标题的左右 padding）
     */
    public static final int MODE_WRAP_CONTENT = 1;
    /**
     * 线宽固定为 lineWidth，居中于标题内容
     */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float bottomPadding;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final List<View> titleViews = new ArrayList<>();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        this(context, 3, 20, 0);
        // The radius is reset to half the height so the ends are fully round; for example, 3dp at
        // density 2 gives a 6px height and a 3px radius.
        roundRadius = lineHeight / 2;
    }

    /**
     * @param lineHeightDp  线高（dp）
     * @param lineWidthDp   MODE_EXACTLY 下的线宽（dp）
     * @param roundRadiusDp 线两端圆角（dp）
     */
    public LinePagerIndicator(Context context, int lineHeightDp, int lineWidthDp, int roundRadiusDp) {
        super(context);
        lineHeight = dp(lineHeightDp);
        lineWidth = dp(lineWidthDp);
        roundRadius = dp(roundRadiusDp);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
    }

    /**
     * This needs the view's resources, so it is called only after super(context).
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * 线宽（px），MODE_EXACTLY 下有效
     */
    public void setLineWidth(float lineWidth) {
        // Unlike the constructor, this value is in pixels and is not converted.
        this.lineWidth = lineWidth;
        invalidate();
    }

    /**
     * 线高（px）
     */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    /**
     * 线与底边的距离（dp）
     */
    public void setBottomPadding(int bottomPaddingDp) {
        // This value is converted from dp, unlike setLineWidth and setLineHeight, which take
        // pixels.
        this.bottomPadding = dp(bottomPaddingDp);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        // The views are copied into this view's own list, so later changes to the caller's list do
        // not move the line.
        this.titleViews.clear();
        this.titleViews.addAll(titleViews);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the scroll, and positionOffset runs from 0 toward 1 as the
        // next page comes in.
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    private float lineLeft(View title) {
        // Any mode value other than the two cases falls through to the full title edges.
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return title.getLeft() + title.getPaddingLeft();
            case MODE_EXACTLY:
                // For example, content centred at 100px with a lineWidth of 40px gives a left edge
                // of 80 and a right edge of 120.
                return contentCenter(title) - lineWidth / 2;
            default:
                return title.getLeft();
        }
    }

    private float lineRight(View title) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return title.getRight() - title.getPaddingRight();
            case MODE_EXACTLY:
                return contentCenter(title) + lineWidth / 2;
            default:
                return title.getRight();
        }
    }

    private static float contentCenter(View title) {
        float left = title.getLeft() + title.getPaddingLeft();
        float right = title.getRight() - title.getPaddingRight();
        return (left + right) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titleViews.isEmpty()) {
            return;
        }
        // Clamps position into the title list, so a position from a longer list still draws under
        // the last title.
        int current = Math.max(0, Math.min(position, titleViews.size() - 1));
        // On the last title, next equals current, so the offset moves nothing.
        int next = Math.min(current + 1, titleViews.size() - 1);
        View currentTitle = titleViews.get(current);
        View nextTitle = titleViews.get(next);
        // A zero width means the titles have no layout yet, and their edges would all read 0.
        if (currentTitle.getWidth() == 0) {
            return;
        }
        // For example, a current left of 0, a next left of 100 and an offset of 0.25 give a left
        // of 25; the right edge interpolates the same way, so the width changes smoothly between
        // titles.
        float left = lineLeft(currentTitle) + (lineLeft(nextTitle) - lineLeft(currentTitle)) * positionOffset;
        float right = lineRight(currentTitle) + (lineRight(nextTitle) - lineRight(currentTitle)) * positionOffset;
        // The bar sits bottomPadding above this view's bottom and extends lineHeight upward.
        float bottom = getHeight() - bottomPadding;
        lineRect.set(left, bottom - lineHeight, right, bottom);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
