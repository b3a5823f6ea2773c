/*
 * A ViewFlipper that cycles a small pool of reused child views through a larger data source. An
 * adapter creates the child views and binds data positions to them. refresh restarts at data
 * position 0, binds the first child, trims surplus children and pads the pool up to cacheSize.
 * Each showNext moves the data position forward modulo the adapter count and rebinds whichever
 * child has just become visible.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * 循环使用itemview的ViewFlipper
 *
 */
public class HomeRecycleFlipperWrapper extends ViewFlipper {

    private FlipperAdapter adapter;
    //当前显示的数据源index
    private int displayIndex;
    //默认左边和当前时刻存在两个view，左边view在当前情况下不显示
    private int cacheSize = 2;

    public HomeRecycleFlipperWrapper(Context context) {
        super(context);
    }

    public HomeRecycleFlipperWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置适配器
     *
     * @param adapter adapter
     */
    public void setFlipperAdapter(FlipperAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    /**
     * 设置缓存view的数量，至少为2
     * 注册的view数量至少为cacheSize
     *
     * @param cacheSize int
     */
    public void setCacheSize(int cacheSize) {
        // Values below 2 are silently ignored and the previous size is kept, because refresh needs
        // a left view plus the current one.
        if (cacheSize < 2) {
            return;
        }
        this.cacheSize = cacheSize;
    }

    /**
     * 刷新数据
     */
    public void refresh() {

        // Both the data position and the shown child restart at zero, so a refresh always shows
        // item 0 first.
        displayIndex = 0;
        setDisplayedChild(0);

        if (adapter == null) {
            removeAllViews();
            return;
        }

        int size = adapter.getCount();

        if (size == 0) {
            removeAllViews();
            return;
        }

        View view = getChildCount() > 0 ? getChildAt(0) : null;

        if (view == null) {
            view = adapter.createView(this);
            addView(view);
        }

        int removeIndex = getChildCount();

        adapter.bindView(view, 0, 0);

        // Removes children from the end down to the item count, e.g. 3 children and 1 item removes
        // indices 2 and 1; the padding loop below may then add views back.
        for (int i = removeIndex - 1; i >= size; i--) {
            removeViewAt(i);
        }

        // Padding views are left unbound here; showNext binds each one just before it becomes
        // visible.
        for (int i = getChildCount(); i < cacheSize; i++) {
            addView(adapter.createView(this));
        }

    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public void showNext() {
        super.showNext();

        int index = getDisplayedChild();
        View view = getChildAt(index);

        if (adapter == null || view == null) {
            return;
        }

        int size = adapter.getCount();
        if (size == 0) {
            displayIndex = 0;
        } else {
            // The data position wraps with the item count: with 3 items, position 2 becomes 3 % 3
            // = 0.
            displayIndex = ++displayIndex % size;
        }

        // Child index and data position advance independently: with 2 children and 5 items, child
        // 1 shows items 1, 3, then 0.
        adapter.bindView(view, index, displayIndex);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Automatic flipping runs only while the window is visible.
        if (visibility == View.VISIBLE) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    /**
     * ViewFlipper的适配器
     */
    public static abstract class FlipperAdapter {

        /**
         * 创建item的View
         *
         * @param flipper flipper
         * @return view
         */
        public abstract View createView(HomeRecycleFlipperWrapper flipper);

        /**
         * itemview上需要需要绘制的view数据绑定
         *
         * @param view  view
         * @param index view在viewflipper的index
         * @param data  view数据源index
         */
        public abstract void bindView(View view, int index, int data);

        /**
         * 数据源条目数
         *
         * @return 数据源条目数
         */
        public abstract int getCount();

    }
}
