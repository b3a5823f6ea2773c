/*
 * Builds a tab strip inside a horizontal scroll view from an adapter's title views and an optional
 * indicator, then relays page events to them. attachTo triggers the first build, and later adapter
 * or mode changes rebuild everything, but only once attached. onPageScrolled and onPageSelected
 * fan out to each title and to the indicator, while a title click goes back through
 * magicIndicator.onTitleClick. The indicator receives the list of title views whenever the title
 * row is laid out, so it can read their positions.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link MagicIndicator} 的内容：一排 tab 标题（可横向滚动，或在 adjustMode 下平分宽度）和标题下的指示器。
 * 标题与指示器由 {@link NavigatorAdapter} 提供，挂到 MagicIndicator 上时生成。
 */
public class CommonNavigator extends FrameLayout {

    private NavigatorAdapter adapter;
    private boolean adjustMode;
    private MagicIndicator magicIndicator;

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    /**
     * Title interfaces and their View casts are added in the same order, so the same index refers
     * to the same title in both lists.
     */
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private final List<View> titleViews = new ArrayList<>();
    /**
     * Kept across rebuilds so the same tab stays selected; build resets it to 0 when the new title
     * count is too small.
     */
    private int selectedIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Before attachTo is called, the adapter is only stored; the strip is built on attach.
     */
    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        if (magicIndicator != null) {
            build();
        }
    }

    /**
     * true: 标题平分整个宽度，不滚动；false: 标题按自身宽度排开，放不下时横向滚动
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (magicIndicator != null) {
            build();
        }
    }

    void attachTo(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
        build();
    }

    /**
     * Every old child, list entry and the indicator are discarded first, so a rebuild never leaves
     * stale titles behind.
     */
    private void build() {
        removeAllViews();
        titles.clear();
        titleViews.clear();
        indicator = null;
        Context context = getContext();

        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        // fillViewport stretches the wrap-content row to at least the scroll view's width, which
        // lets adjustMode weights split the full width.
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With no adapter, only the empty scroll structure remains and no selection events are
        // sent.
        if (adapter == null) {
            return;
        }

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            // Titles that are not Views are dropped and added to neither list.
            if (!(title instanceof View)) {
                continue;
            }
            View titleView = (View) title;
            // A click listener already set by the adapter is kept; otherwise a click reports this
            // adapter position to the MagicIndicator.
            if (!titleView.hasOnClickListeners()) {
                final int index = i;
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        magicIndicator.onTitleClick(index);
                    }
                });
            }
            // In adjustMode, zero width with weight 1 shares the row equally; otherwise each title
            // takes its own width.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(titleView, lp);
            titles.add(title);
            titleViews.add(titleView);
        }

        IPagerIndicator pagerIndicator = adapter.getIndicator(context);
        if (pagerIndicator instanceof View) {
            indicator = pagerIndicator;
            // The indicator shares the row's FrameLayout and is added after it, so it draws over
            // the titles and scrolls with them.
            content.addView((View) pagerIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Title positions are only known after layout, so the indicator is handed the title views
        // on every layout change of the row.
        titleContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (indicator != null) {
                    indicator.onPositionDataProvide(titleViews);
                }
            }
        });

        // For example, a saved index of 4 with only 3 titles falls back to 0.
        if (selectedIndex >= titles.size()) {
            selectedIndex = 0;
        }
        // Pushes the initial look: select and deselect each title, then a zero offset leaves the
        // selected title at full fraction and all others fully left.
        onPageSelected(selectedIndex);
        onPageScrolled(selectedIndex, 0f, 0);
    }

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titles.size();
        // For position 2 at offset 0.25, title 2 leaves by 0.25, title 3 enters by 0.25, and every
        // other title is told it has fully left.
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titles.get(i).onLeave(i, count, positionOffset);
            } else if (i == position + 1) {
                titles.get(i).onEnter(i, count, positionOffset);
            } else {
                titles.get(i).onLeave(i, count, 1f);
            }
        }
    }

    void onPageSelected(int position) {
        selectedIndex = position;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titles.get(i).onSelected(i, count);
            } else {
                titles.get(i).onDeselected(i, count);
            }
        }
        // Centering is skipped in adjustMode because the titles already fill the width and do not
        // scroll.
        if (position >= 0 && position < count && !adjustMode) {
            View titleView = titleViews.get(position);
            // Widths are zero before the first layout, so the call made from build does not
            // scroll.
            if (titleView.getWidth() > 0 && scrollView.getWidth() > 0) {
                // For example, a title with left 500 and width 100 in a 400-wide scroll view gives
                // 500 + 50 - 200 = 350; negative targets near the start clamp to 0.
                int target = titleView.getLeft() + titleView.getWidth() / 2 - scrollView.getWidth() / 2;
                scrollView.smoothScrollTo(Math.max(0, target), 0);
            }
        }
    }
}
