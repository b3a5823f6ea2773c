/*
 * Lays items out in horizontal pages of rows by columns cells and scrolls them with a single pixel
 * offset, offsetX. onLayoutChildren and scrollHorizontallyBy both keep offsetX within the last
 * page and call fill, which scraps every child and re-adds only the cells of the current and next
 * page that overlap the viewport. Each cell gets an exact size from dividing the padded area by
 * columns and rows. getSnapDistance gives the pixel distance to a page start; PagerGridRecyleView
 * uses it for flings and this class uses it when scrolling goes idle, through recyclerView, which
 * is held only while attached.
 */
package com.jalnelix.android.wdb.homepage.view.pagelayout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分页网格：每页 rows 行 x columns 列，按行填满一页再排下一页，页与页横向排开；
 * 滑动停下时对齐到最近的一页。
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * rows and columns are clamped to at least 1 in the constructor, so the page and cell
     * arithmetic never divides by zero.
     */
    private final int rows;
    private final int columns;
    /**
     * Horizontal scroll position in pixels from the start of page 0, kept within 0..maxOffset().
     */
    private int offsetX;
    private RecyclerView recyclerView;
    /**
     * Reused for every child so layout does not allocate a Rect per item.
     */
    private final Rect decorInsets = new Rect();

    public PagerGridLayoutManager(int rows, int columns) {
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int totalPages() {
        int perPage = rows * columns;
        // Ceiling division: 10 items on 2x4 pages gives (10+7)/8 = 2 pages; 0 items gives 0.
        return (getItemCount() + perPage - 1) / perPage;
    }

    private int maxOffset() {
        // Offset at which the last page starts. With no items totalPages is 0, which would give a
        // negative value, so it is clamped to 0.
        return Math.max(0, (totalPages() - 1) * pageWidth());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items every view is recycled and the offset reset, so later data starts on page
        // 0.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            return;
        }
        // Pre-layout passes are skipped, so no predictive item animations are produced.
        if (state.isPreLayout()) {
            return;
        }
        // A smaller data set can leave the offset past the new last page; clamping keeps the view
        // on a real page.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Each fill starts from an empty layout, and views laid out again are taken back from
        // scrap.
        detachAndScrapAttachedViews(recycler);
        int pageWidth = pageWidth();
        int pageHeight = pageHeight();
        // Until the manager has a positive padded size, nothing is laid out.
        if (pageWidth <= 0 || pageHeight <= 0) {
            return;
        }
        // Integer division: 1000px over 3 columns gives 333px cells, leaving 1px empty at the
        // page's right.
        int itemWidth = pageWidth / columns;
        int itemHeight = pageHeight / rows;
        int perPage = rows * columns;
        // The viewport is one page wide, so only the page under the left edge and the page after
        // it can be visible.
        int firstPage = offsetX / pageWidth;
        int end = Math.min(getItemCount(), (firstPage + 2) * perPage);
        for (int i = firstPage * perPage; i < end; i++) {
            int index = i % perPage;
            // Position i is on page i/perPage, then at a column and row within that page. In a 2x3
            // grid with pageWidth 900 and offsetX 450, item 7 is page 1, index 1, column 1, row 0,
            // so left = padding + 900 + 300 - 450 = padding + 750.
            int left = getPaddingLeft() + (i / perPage) * pageWidth + (index % columns) * itemWidth - offsetX;
            int top = getPaddingTop() + (index / columns) * itemHeight;
            // Cells wholly left of 0 or starting beyond the view width are skipped and never
            // bound.
            if (left + itemWidth <= 0 || left >= getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, decorInsets);
            // Decoration insets and margins are subtracted so the child plus these extras exactly
            // fill one cell; negative results are clamped to 0 in the measure specs.
            int width = itemWidth - decorInsets.left - decorInsets.right - lp.leftMargin - lp.rightMargin;
            int height = itemHeight - decorInsets.top - decorInsets.bottom - lp.topMargin - lp.bottomMargin;
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
            layoutDecoratedWithMargins(child, left, top, left + itemWidth, top + itemHeight);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The new offset is clamped to 0..maxOffset(); at either end the consumed value is smaller
        // than dx, which tells RecyclerView the scroll hit an edge.
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    /**
     * Offset, extent and range describe one visible page out of all pages, for the scroll bar and
     * for horizontal scrollability checks.
     */
    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return maxOffset() + pageWidth();
    }

    @Override
    public void onScrollStateChanged(int state) {
        // When scrolling stops off a page boundary, a snap to the nearest page starts; once that
        // smooth scroll settles the distance is 0 and no further scroll is started.
        if (state == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null) {
            int dx = getSnapDistance(0);
            if (dx != 0) {
                recyclerView.smoothScrollBy(dx, 0);
            }
        }
    }

    /**
     * 对齐到一页要滑的距离：velocityX > 0 去下一页，< 0 回到左边那页，= 0 就近
     */
    int getSnapDistance(int velocityX) {
        int pageWidth = pageWidth();
        if (pageWidth <= 0 || getItemCount() == 0) {
            return 0;
        }
        int page;
        if (velocityX > 0) {
            page = offsetX / pageWidth + 1;
        } else if (velocityX < 0) {
            page = offsetX / pageWidth;
        } else {
            // With pageWidth 900 and offsetX 1300, a positive velocity gives page 2 (1800 - 1300 =
            // 500), a negative one gives page 1 (-400), and zero rounds 1.44 down to page 1.
            page = Math.round((float) offsetX / pageWidth);
        }
        // Clamped to valid pages, so a forward snap while on the last page returns 0.
        page = Math.max(0, Math.min(page, totalPages() - 1));
        return page * pageWidth - offsetX;
    }

    public interface PageListener {
        /**
         * 总页数变化
         */
        void setPageCount(int pageCount);

        /**
         * 当前页变化
         */
        void setCurrentPosition(int pageIndex);
    }
}
