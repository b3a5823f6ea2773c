/*
 * Arranges its children in one of several fixed patterns (single tile, row, 2x2 grid, large tile
 * beside a grid, multi-row grid) chosen by a Policy. setPolicy stores the policy and builds a
 * matching ChildLayout strategy. onMeasure sizes the container from its width and the policy,
 * stores that size in contentWidth and contentHeight, and has the strategy measure each child;
 * onLayout then has the strategy place the children in local coordinates. The strategies are inner
 * classes that read the container's shared fields gap, size, spanCount, scale and widthRatio, so
 * those setters only take effect on the next measure pass. Children a pattern does not use are
 * given zero size and bounds.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;

/**
 * 按不同布局策略排列子View的ViewGroup
 */

public class WeiShopUpdateDiscountView extends ViewGroup {

    /**
     * Null until setPolicy runs; while null, onMeasure and onLayout leave children unmeasured and
     * unplaced, and getChildWidth/getChildHeight return 0.
     */
    private ChildLayout layoutStrategy;
    /**
     * Drives computeHeight even before any strategy exists, so the ONE height applies until
     * setPolicy is called.
     */
    private Policy policy = Policy.ONE;
    /**
     * Held in pixels: init sets 3dp, and setGap converts from dp as well.
     */
    private int gap; //Item间距
    /**
     * Width and height last chosen in onMeasure; the strategies read them while sizing children,
     * so they must be set before measureChildren runs.
     */
    private int contentWidth, contentHeight;
    /**
     * Multiplier for FOLLOW_GUESS_LIKE cell heights and for the container height in
     * computeHeight's default case.
     */
    private float scale = 1;
    /**
     * Share of (width - gap) given to the first, larger child in the goods-shop layouts; the other
     * column gets the rest.
     */
    private float widthRatio = 0.5f;
    private float heightRatio = 0.5f;
    /**
     * Item count used by several layouts; it is a divisor for SHOP_COLLECT_ITEM and
     * MUTIPLE_TEST_C, so it must be positive before those policies are measured.
     */
    private int size;

    public WeiShopUpdateDiscountView(Context context) {
        super(context);
        init(context);
    }

    public WeiShopUpdateDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeiShopUpdateDiscountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Columns per row for DISCOUNT_MULTI and FOLLOW_GUESS_LIKE; it is a divisor, so it must not be
     * zero. DiscountMultiLayout only places columns 0 to 2.
     */
    private int spanCount = 3;

    /**
     * Shared setup for all three constructors.
     */
    private void init(Context context) {
        gap = Math.round(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Takes dp: 3 on a density-3 screen stores 9 pixels. No relayout is requested, so the value
     * applies on the next measure pass.
     */
    public void setGap(int gap) {
        this.gap = Math.round(gap * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Only stores the value, like setWidthRatio below; call setPolicy with refresh true or request
     * a layout to apply it.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    /**
     * Public view of the active strategy's child widths. A negative result clamps to 0 and 0 is
     * reported as 800, so a hidden position reads as 800 here, not 0. The strategies call their
     * own getChildWidth, not this one.
     */
    public int getChildWidth(int position) {
        if (layoutStrategy == null) {
            return 0;
        }
        int childWidth = Math.max(layoutStrategy.getChildWidth(position), 0);
        return childWidth > 0 ? childWidth : 800;
    }

    /**
     * Same clamping and 800 fallback as getChildWidth, applied to heights.
     */
    public int getChildHeight(int position) {
        if (layoutStrategy == null) {
            return 0;
        }
        int childHeight = Math.max(layoutStrategy.getChildHeight(position), 0);
        return childHeight > 0 ? childHeight : 800;
    }

    /**
     * Always builds a fresh strategy, even for an unchanged policy. A policy change forces refresh
     * on, so the caller's flag only matters when the policy stays the same. The switch names every
     * Policy value; a null policy throws.
     */
    public ChildLayout setPolicy(Policy policy, boolean refresh) {//refresh 刷新
        if (this.policy != policy) {
            refresh = true;
        }
        this.policy = policy;
        switch (policy) {
            // ONE and ONEGOODSHOP share OneItemLayout, which checks the policy itself to choose
            // sizes.
            case ONE:
            case ONEGOODSHOP:
                layoutStrategy = new OneItemLayout();
                break;
            case TWO:
                layoutStrategy = new TwoItemLayout();
                break;
            case THREE:
                layoutStrategy = new ThreeItemLayout();
                break;
            case FOUR:
                layoutStrategy = new FourItemLayout();
                break;
            case THREEGOODSHOP:
                layoutStrategy = new ThreeGoodsShopLayout();
                break;
            case TWOGOODSHOP:
                layoutStrategy = new TwoGoodsShopLayout();
                break;
            case MUTIPLE_TEST_C:
                layoutStrategy = new MultipleTestLayout();
                break;
            case DISCOUNT_MULTI:
                layoutStrategy = new DiscountMultiLayout();
                break;
            case MUTIPLE_RECOMMEND_SHOP_FIVE:
                layoutStrategy = new MultipleRecommendLayout();
                break;
            // FOUR_GLORY reuses the FOUR strategy, and computeHeight gives both the same height.
            case FOUR_GLORY:
                layoutStrategy = new FourItemLayout();
                break;
            case SHOP_COLLECT_ITEM:
                layoutStrategy = new ShopCollectLayout();
                break;
            case FOLLOW_GUESS_LIKE:
                layoutStrategy = new GuessLikeLayout();
                break;
        }
        // Both calls are needed: requestLayout re-runs onMeasure so computeHeight and the new
        // strategy apply, and invalidate redraws.
        if (refresh) {
            invalidate();
            requestLayout();
        }
        return layoutStrategy;
    }

    /**
     * Only stored; it feeds computeHeight and the strategies on the next measure pass.
     */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec for EXACTLY or AT_MOST, otherwise from the screen width; the
        // height spec is ignored and the height comes from computeHeight for the current policy.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int w;
        if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            w = getResources().getDisplayMetrics().widthPixels;
        }
        // A zero width, such as an AT_MOST bound of 0, also falls back to the screen width.
        if (w == 0)
            w = getResources().getDisplayMetrics().widthPixels;
        int h = computeHeight(w);
        // contentWidth and contentHeight are updated only here, right before measureChildren,
        // because the strategies read them while measuring.
        if (layoutStrategy != null) {
            contentWidth = w;
            contentHeight = h;
            layoutStrategy.measureChildren(this, w, h);
        }
        setMeasuredDimension(w, h);
    }

    /**
     * 计算Container的高度
     */
    private int computeHeight(int width) {
        // Each case matches its strategy's child sizes so the children fill the container;
        // ONEGOODSHOP and TWOGOODSHOP fall to the default case.
        int result;

        switch (policy) {
            case ONE:
                result = CommonUtil.dp2px(getContext(), 235);
                break;
            case TWO:
                result = CommonUtil.dp2px(getContext(), 100);
                break;
            case THREE:
                result = CommonUtil.dp2px(getContext(), 90);
                break;
            case FOUR:
            case FOUR_GLORY:
                // Two 115dp rows plus one gap, matching FourItemLayout's 2x2 squares.
                result = CommonUtil.dp2px(getContext(), 115) * 2 + gap;
                break;
            case THREEGOODSHOP:
                // Two stacked right-column squares plus a gap. Example: width 1080, gap 9,
                // widthRatio 0.5 gives round(0.5 + 1071 * 0.5) = 536, so 536 * 2 + 9 = 1081, equal
                // to ThreeGoodsShopLayout's children 1 and 2 stacked.
                result = Math.round(0.5f + (width - gap) * (1 - widthRatio)) * 2 + gap;
                break;
            case SHOP_COLLECT_ITEM:
            case MUTIPLE_TEST_C:
                // One square cell: with width 1080, gap 9 and size 4 this is (1080 - 27) / 4 = 263
                // after integer division.
                result = (width - gap * (size - 1)) / size;
                break;
            case MUTIPLE_RECOMMEND_SHOP_FIVE:
                // Half the width less the gap; MultipleRecommendLayout makes child 0 a square of
                // this height.
                result = (width - gap) / 2;
                break;
            case DISCOUNT_MULTI:
                // Cell size times row count plus one gap between each pair of rows. Example: width
                // 1080, gap 9, spanCount 3, size 7: cell (1080 - 18) / 3 = 354, rows 7 / 3 + 1 =
                // 3, gaps 2, so 354 * 3 + 9 * 2 = 1080. Size 6 gives 354 * 2 + 9 = 717; size 0
                // gives -gap.
                result = (width - gap * (spanCount - 1)) / spanCount * (size / spanCount + (size % spanCount == 0 ? 0 : 1)) +
                        gap * (size / spanCount - (size % spanCount == 0 ? 1 : 0));
                break;
            case FOLLOW_GUESS_LIKE:
                // The integer division runs before the float multiply: width 1080, gap 9,
                // spanCount 3 gives 354, and scale 1.2 gives round(424.8) = 425, the same as
                // GuessLikeLayout's child height.
                result = Math.round((width - gap * (spanCount - 1)) / spanCount * scale);
                break;
            default:
                // Reached only by ONEGOODSHOP and TWOGOODSHOP.
                result = Math.round(width * scale);
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Passes local bounds with origin 0,0, so strategies can treat l and t as 0; several use
        // measured widths as right edges without adding l.
        if (layoutStrategy != null) {
            layoutStrategy.layoutChildren(0, 0, r - l, b - t);
        }
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * One strategy per Policy. measureChildren must run before layoutChildren, since the layouts
     * read the children's measured sizes; the size methods return pixels per child index, with 0
     * for unused positions.
     */
    public interface ChildLayout {
        void measureChildren(ViewGroup viewGroup, int w, int h);

        void layoutChildren(int l, int t, int r, int b);

        int getChildWidth(int position);

        int getChildHeight(int position);
    }

    /**
     * Chosen through setPolicy; each value picks a ChildLayout and a case in computeHeight.
     */
    public enum Policy {
        ONE,
        TWO,  //两个，相等
        THREE, //三个，正方形
        FOUR,  //4个，2个高，2个宽
        MUTIPLE_RECOMMEND_SHOP_FIVE,
        DISCOUNT_MULTI,
        FOUR_GLORY,
        ONEGOODSHOP,
        TWOGOODSHOP,
        THREEGOODSHOP,
        MUTIPLE_TEST_C,
        FOLLOW_GUESS_LIKE,
        SHOP_COLLECT_ITEM
    }

    /**
     * Shows only child 0; any other child is measured at zero and collapsed.
     */
    public class OneItemLayout implements ChildLayout {

        @Override
        public void measureChildren(ViewGroup viewGroup, int w, int h) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);

                // measureChild combines these EXACTLY specs with the child's own LayoutParams and
                // padding, so they bound the child rather than always fixing its size.
                if (i == 0) {
                    int measureWidth, measureHeight;
                    // ONEGOODSHOP sizes child 0 as a widthRatio share of the width at full height;
                    // ONE uses the same 235dp value for both sides, giving a square.
                    if (policy == Policy.ONEGOODSHOP) {
                        measureWidth = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                        measureHeight = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);

                    } else {
                        // The width is reused as the height so the tile is square.
                        int adjustChildWidth = getChildWidth(i);
                        measureWidth = MeasureSpec.makeMeasureSpec(adjustChildWidth, MeasureSpec.EXACTLY);
                        measureHeight = MeasureSpec.makeMeasureSpec(adjustChildWidth, MeasureSpec.EXACTLY);
                    }
                    measureChild(child, measureWidth, measureHeight);
                } else { //隐藏
                    // This strategy's getChildWidth and getChildHeight return 0 for any index
                    // above 0.
                    int measureWidthSpec = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                    int measureHeight = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);
                    measureChild(child, measureWidthSpec, measureHeight);
                }
            }
        }

        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    // Child 0 fills the whole container regardless of its measured size.
                    child.layout(l, t, r, b);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        @Override
        public int getChildWidth(int position) {
            if (position == 0) {
                if (policy == Policy.ONEGOODSHOP) {
                    return Math.round(contentWidth * widthRatio);
                } else {
                    return CommonUtil.dp2px(getContext(), 235);
                }
            }
            return 0;
        }

        @Override
        public int getChildHeight(int position) {
            if (position == 0) {
                if (policy == Policy.ONEGOODSHOP) {
                    return contentHeight;
                }
                return CommonUtil.dp2px(getContext(), 235);
            }
            return 0;
        }
    }

    /**
     * Two equal 100dp squares side by side; extra children collapse.
     */
    public class TwoItemLayout implements ChildLayout {

        @Override
        public void measureChildren(ViewGroup viewGroup, int w, int h) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);

                if (i == 0 || i == 1) {

                    int measureWidth = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                    int measureHeight = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);
                    measureChild(child, measureWidth, measureHeight);
                } else { //隐藏
                    int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                    measureChild(child, measureSpec, measureSpec);
                }
            }
        }

        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    // l is 0 from onLayout, so the measured width works as the right edge.
                    child.layout(l, t, child.getMeasuredWidth(), b);
                } else if (i == 1) {
                    int rightOffset = 0;
                    if (getChildCount() > 0) {
                        View bottomLeftDiamond = getChildAt(0);
                        rightOffset = bottomLeftDiamond.getMeasuredWidth();
                    }
                    // Child 1 starts one gap right of child 0 and stretches to the right edge: if
                    // dp2px gives 300 and gap is 9, it starts at 309.
                    child.layout(l + rightOffset + gap, t, r, b);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        @Override
        public int getChildWidth(int position) {
            // Uses CommonUtil's context rather than this view's; getChildHeight reuses the same
            // value.
            return position == 0 || position == 1 ? CommonUtil.dp2px(CommonUtil.getContext(), 100) : 0;
        }

        @Override
        public int getChildHeight(int position) {
            return position == 0 || position == 1 ? getChildWidth(position) : 0;
        }
    }

    /**
     * Three 90dp squares in a row, with gaps at both outer edges and between tiles.
     */
    public class ThreeItemLayout implements ChildLayout {

        @Override
        public void measureChildren(ViewGroup viewGroup, int w, int h) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);

                if (i <= 2) {

                    int measureWidth = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                    int measureHeight = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);
                    measureChild(child, measureWidth, measureHeight);
                } else { //隐藏
                    int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                    measureChild(child, measureSpec, measureSpec);
                }
            }
        }

        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    // Starting at gap while ending at the measured width makes child 0 one gap
                    // narrower than measured.
                    child.layout(l + gap, t, child.getMeasuredWidth(), b);
                } else if (i == 1) {
                    int rightOffset = 0;
                    if (getChildCount() > 0) {
                        View bottomLeftDiamond = getChildAt(0);
                        rightOffset = bottomLeftDiamond.getMeasuredWidth();
                    }
                    child.layout(l + rightOffset + gap, t, r, b);
                } else if (i == 2) {
                    int rightOffset = 0;
                    if (getChildCount() > 0) {
                        View bottomLeftDiamond = getChildAt(1);
                        rightOffset = bottomLeftDiamond.getMeasuredWidth();
                    }
                    // Starts after two tile widths and two gaps and ends one gap from the right
                    // edge: with 270-pixel tiles and gap 9 it spans 558 to r - 9.
                    child.layout(l + rightOffset * 2 + gap * 2, t, r - gap, b);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        @Override
        public int getChildWidth(int position) {
            return position <= 2 ? CommonUtil.dp2px(CommonUtil.getContext(), 90) : 0;
        }

        @Override
        public int getChildHeight(int position) {
            return getChildWidth(position);
        }
    }

    /**
     * A 2x2 grid of 115dp squares; computeHeight's FOUR case leaves room for two rows and one gap.
     */
    public class FourItemLayout implements ChildLayout {

        @Override
        public void measureChildren(ViewGroup viewGroup, int w, int h) {
            int count = viewGroup.getChildCount();
            // Only the first four children are measured; later ones keep any earlier measurement
            // and are collapsed in layoutChildren.
            for (int i = 0; i < count && i < 4; i++) {
                View child = viewGroup.getChildAt(i);

                int measureWidthSpec = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                int measureHeightSpec = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);
                measureChild(child, measureWidthSpec, measureHeightSpec);

            }

        }

        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                // Child 0's width decides where the right column starts for children 1 and 3.
                int rightOffset = 0;
                if (getChildCount() > 0) {
                    View bottomLeftDiamond = getChildAt(0);
                    rightOffset = bottomLeftDiamond.getMeasuredWidth();
                }
                if (i == 0) {
                    child.layout(l, t, child.getMeasuredWidth(), child.getMeasuredHeight());
                } else if (i == 1) {
                    child.layout(l + rightOffset + gap, t, r, child.getMeasuredHeight());
                } else if (i == 2) {
                    // Row two starts one gap below the tile's own measured height; all tiles share
                    // one size, so this equals row one's height.
                    child.layout(l, child.getMeasuredHeight() + gap, l + child.getMeasuredWidth(), b);
                } else if (i == 3) {
                    // With 345-pixel tiles and gap 9, child 3 spans from (354, 354) to the
                    // bottom-right corner.
                    child.layout(l + rightOffset + gap, t + child.getMeasuredHeight() + gap, r, b);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        @Override
        public int getChildWidth(int position) {
            return position < 4 ? CommonUtil.dp2px(CommonUtil.getContext(), 115) : 0;
        }

        @Override
        public int getChildHeight(int position) {
            return getChildWidth(position);
        }
    }

    /**
     * One tall tile on the left and two stacked squares on the right, with columns split by
     * widthRatio.
     */
    public class ThreeGoodsShopLayout implements ChildLayout {

        @Override
        public void measureChildren(ViewGroup viewGroup, int w, int h) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                int measureSpecW = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                int measureSpecH = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);
                measureChild(child, measureSpecW, measureSpecH);
            }
        }

        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    // Child 0 runs the full height of the container.
                    child.layout(l, t, child.getMeasuredWidth(), b);
                } else if (i == 1) {
                    int rightOffset = 0;
                    if (getChildCount() > 0) {
                        View bottomLeftDiamond = getChildAt(0);
                        rightOffset = bottomLeftDiamond.getMeasuredWidth();
                    }
                    // Child 1 takes the top of the right column, as tall as its own measured
                    // height.
                    child.layout(l + rightOffset + gap, t, r, child.getMeasuredHeight());
                } else if (i == 2) {
                    int rightOffset = 0;
                    if (getChildCount() > 0) {
                        View left = getChildAt(0);
                        rightOffset = left.getMeasuredWidth();
                    }
                    // Child 2 sits one gap below child 1 by using its own height, which equals
                    // child 1's because both get the same square size.
                    child.layout(l + rightOffset + gap, t + child.getMeasuredHeight() + gap, r, b);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        /**
         * Both columns share contentWidth less one gap, and 0.5 is added before Math.round: with
         * contentWidth 1080, gap 9 and ratio 0.5, each column is round(536.0) = 536.
         */
        @Override
        public int getChildWidth(int position) {
            if (position == 0) {
                return Math.round(0.5f + (contentWidth - gap) * widthRatio);
            }
            if (position == 1 || position == 2) {
                return Math.round(0.5f + (contentWidth - gap) * (1 - widthRatio));
            }
            return 0;
        }

        /**
         * Child 0 fills the full height; the right-column squares reuse their width.
         */
        @Override
        public int getChildHeight(int position) {
            if (position == 0) {
                return contentHeight;
            }
            if (position == 1 || position == 2) {
                return getChildWidth(position);
            }
            return 0;
        }
    }

    /**
     * Two side-by-side tiles at full height, split by widthRatio; extra children collapse.
     */
    public class TwoGoodsShopLayout implements ChildLayout {

        @Override
        public void measureChildren(ViewGroup viewGroup, int w, int h) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);

                if (i == 0 || i == 1) {
                    int measureWidth = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                    int measureHeight = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);
                    measureChild(child, measureWidth, measureHeight);
                } else { //隐藏
                    int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                    measureChild(child, measureSpec, measureSpec);
                }
            }
        }

        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    child.layout(l, t, child.getMeasuredWidth(), b);
                } else if (i == 1) {
                    int rightOffset = 0;
                    if (getChildCount() > 0) {
                        View bottomLeftDiamond = getChildAt(0);
                        rightOffset = bottomLeftDiamond.getMeasuredWidth();
                    }
                    // Child 1 fills from one gap past child 0 to the right edge.
                    child.layout(l + rightOffset + gap, t, r, b);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        @Override
        public int getChildWidth(int position) {
            if (position == 0) {
                return Math.round(0.5f + (contentWidth - gap) * widthRatio);
            }
            if (position == 1) {
                return Math.round(0.5f + (contentWidth - gap) * (1 - widthRatio));
            }
            return 0;
        }

        @Override
        public int getChildHeight(int position) {
            // Both tiles take the full content height, which computeHeight's default case sets to
            // width times scale.
            return position == 0 || position == 1 ? contentHeight : 0;
        }
    }


    /**
     * A row of equal squares; the child at index size is hidden when there are more children than
     * size.
     */
    public class MultipleTestLayout implements ChildLayout {

        @Override
        public void measureChildren(ViewGroup viewGroup, int w, int h) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);


                // True unless size < count and i == size, so only that one child is measured at
                // zero: size 3 with 5 children measures 0, 1, 2 and 4 normally and 3 at zero.
                if (!(size < count) || (size < count && i != size)) {
                    int measureSpecW = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                    int measureSpecH = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);
                    measureChild(child, measureSpecW, measureSpecH);
                } else {
                    int measureSpecW = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                    int measureSpecH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                    measureChild(child, measureSpecW, measureSpecH);
                }
            }
        }

        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    child.layout(l, t, child.getMeasuredWidth(), b);
                } else if (i >= 1 && i <= size) {
                    int rightOffset = 0;
                    if (getChildCount() > 0) {
                        View bottomLeftDiamond = getChildAt(0);
                        rightOffset = bottomLeftDiamond.getMeasuredWidth();
                    }
                    child.layout(l + rightOffset * i + gap * i, t, l + rightOffset * i + gap * i + rightOffset, b);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        /**
         * Every index except size gets (contentWidth - gap * (size - 1)) / size, rounded down by
         * integer division; size must not be zero.
         */
        @Override
        public int getChildWidth(int position) {
            return position == size ? 0 : ((contentWidth - gap * (size - 1)) / size);
        }

        @Override
        public int getChildHeight(int position) {
            return getChildWidth(position);
        }
    }

    /**
     * A grid of spanCount columns with as many rows as size needs and a gap between cells.
     */
    public class DiscountMultiLayout implements ChildLayout {

        @Override
        public void measureChildren(ViewGroup viewGroup, int w, int h) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                int measureSpecW = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                int measureSpecH = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);
                measureChild(child, measureSpecW, measureSpecH);

            }
        }

        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // At the first index at or past size, that child collapses and the loop stops.
                if (i >= size) {
                    child.layout(0, 0, 0, 0);
                    break;
                }
                // Cells are square, so the measured width serves as both the column step and the
                // row height.
                int rightOffset = child.getMeasuredWidth();
                // Example: cell 354, gap 9, spanCount 3, i = 4: row 4 / 3 = 1 gives top 354 + 9 =
                // 363, and column 4 % 3 = 1 gives left 363 and right 717.
                int bottomOffset = t + rightOffset * (i / spanCount) + gap * (i / spanCount);

                switch (i % spanCount) {
                    case 0:
                        child.layout(l, bottomOffset, l + rightOffset, rightOffset + bottomOffset);
                        break;
                    case 1:
                        child.layout(l + rightOffset + gap, bottomOffset, rightOffset * 2 + l + gap, rightOffset + bottomOffset);
                        break;
                    case 2:
                        // The third column runs to the right edge, taking up any pixels lost to
                        // integer division.
                        child.layout(l + (rightOffset + gap) * 2, bottomOffset, r, rightOffset + bottomOffset);
                        break;
                    // Columns 3 and above are not placed, so a spanCount above 3 leaves those
                    // cells collapsed.
                    default:
                        child.layout(0, 0, 0, 0);
                        break;
                }

            }
        }

        @Override
        public int getChildWidth(int position) {
            // Indexes at or beyond size get 0; all others share one square cell size.
            return position >= size ? 0 : ((contentWidth - gap * (spanCount - 1)) / spanCount);
        }

        @Override
        public int getChildHeight(int position) {
            return getChildWidth(position);
        }
    }


    /**
     * A full-height square on the left with a 2x2 grid of smaller squares to its right; children
     * after the fifth collapse.
     */
    public class MultipleRecommendLayout implements ChildLayout {
        @Override
        public void measureChildren(ViewGroup viewGroup, int w, int h) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                int measureSpecW = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                int measureSpecH = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);
                measureChild(child, measureSpecW, measureSpecH);
            }
        }

        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            //都是左上角，象限从左到右，从上到下
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Left edge of the grid: child 0's width plus one gap.
                int leftOffset = 0;
                if (getChildCount() > 0) {
                    View bottomLeftSquare = getChildAt(0);
                    leftOffset = bottomLeftSquare.getMeasuredWidth() + gap;
                }
                if (i == 0) {
                    child.layout(l, t, child.getMeasuredWidth(), b);
                } else if (i == 1) {
                    child.layout(l + leftOffset, t, r, t + child.getMeasuredHeight());
                } else if (i == 2) {
                    // Example: height 535, gap 9, small tiles (535 - 9) / 2 = 263: the grid starts
                    // at 544, and children 2 and 4 start at 544 + 263 + 9 = 816 and end at the
                    // right edge.
                    child.layout(l + leftOffset + child.getMeasuredWidth() + gap, t, r, t + child.getMeasuredHeight());

                } else if (i == 3) {
                    // The second grid row starts one small tile plus one gap down, 272 in the
                    // example above, and runs to the bottom.
                    child.layout(l + leftOffset, t + child.getMeasuredHeight() + gap, r, b);
                } else if (i == 4) {
                    child.layout(l + leftOffset + child.getMeasuredWidth() + gap, t + child.getMeasuredHeight() + gap, r, b);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        /**
         * Sizes follow contentHeight rather than contentWidth, so they track computeHeight's
         * (width - gap) / 2.
         */
        @Override
        public int getChildWidth(int position) {
            if (position == 0) {
                return contentHeight;
            }
            if (position > 0 && position < 5) {
                return (contentHeight - gap) / 2;
            }
            return 0;
        }

        @Override
        public int getChildHeight(int position) {
            return getChildWidth(position);
        }
    }

    /**
     * Equal squares in a row, one per slot, with child 0 collapsed while skipFirst is false.
     */
    public class ShopCollectLayout implements ChildLayout {
        //为false时第一个子View被隐藏，其余子View依次前移
        private boolean skipFirst;

        @Override
        public void measureChildren(ViewGroup viewGroup, int w, int h) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                int measureSpecW = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                int measureSpecH = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);
                measureChild(child, measureSpecW, measureSpecH);
            }

        }

        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // skipFirst defaults to false and is not assigned in this class, so this branch
                // collapses child 0 on every layout.
                if (i == 0 && !skipFirst) {
                    child.layout(0, 0, 0, 0);
                } else {
                    int offsetIndex = i;
                    if (!skipFirst && i > 0) {
                        offsetIndex = i - 1;
                    }
                    // Child 1's measured width is the slot width, which holds because every
                    // position gets the same size: with tile 263 and gap 9, child 3 goes in slot
                    // 2, spanning 544 to 807.
                    if (getChildCount() > 0) {
                        View bottomLeftDiamond = getChildAt(1);
                        int extraWidth = bottomLeftDiamond.getMeasuredWidth() + gap;
                        int leftOffset = l + extraWidth * offsetIndex;
                        child.layout(leftOffset, t, leftOffset + bottomLeftDiamond.getMeasuredWidth(), b);
                    }

                }

            }
        }

        @Override
        public int getChildWidth(int position) {
            // Every position, including the collapsed child 0, gets the same size; size is a
            // divisor and must not be zero.
            return (contentWidth - gap * (size - 1)) / size;
        }

        @Override
        public int getChildHeight(int position) {
            return getChildWidth(position);
        }
    }

    /**
     * A row of cells, each a spanCount-th of the width and scale times as tall; children past size
     * collapse.
     */
    public class GuessLikeLayout implements ChildLayout {

        /**
         * Width from the last measure pass, read by getChildWidth; it is 0 until measureChildren
         * first runs.
         */
        int width;

        @Override
        public void measureChildren(ViewGroup viewGroup, int w, int h) {
            width = w;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                int measureSpecW = MeasureSpec.makeMeasureSpec(getChildWidth(i), MeasureSpec.EXACTLY);
                int measureSpecH = MeasureSpec.makeMeasureSpec(getChildHeight(i), MeasureSpec.EXACTLY);
                measureChild(child, measureSpecW, measureSpecH);
            }
        }

        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    // Placed at the container's origin, ignoring l and t.
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                } else if (i >= 1 && i <= size) {
                    int rightOffset = 0;
                    if (getChildCount() > 0) {
                        View left = getChildAt(0);
                        rightOffset = left.getMeasuredWidth() + gap;
                    }
                    // Child i starts i cell-plus-gap steps from the left and is one cell wide:
                    // with cell 354 and gap 9, child 2 spans 726 to 1080.
                    child.layout(rightOffset * i, 0, rightOffset * i + rightOffset - gap, child.getMeasuredHeight());
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }

        }

        /**
         * Same formula as computeHeight's FOLLOW_GUESS_LIKE case, so the cells line up with the
         * container height.
         */
        @Override
        public int getChildWidth(int position) {
            return (width - gap * (spanCount - 1)) / spanCount;
        }

        @Override
        public int getChildHeight(int position) {
            // Rounded after scaling, as the container height is: 354 * 1.2 rounds to 425.
            return Math.round(getChildWidth(position) * scale);
        }
    }
}
