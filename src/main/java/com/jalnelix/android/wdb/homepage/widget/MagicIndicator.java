/*
 * Tab bar container that hosts one CommonNavigator and forwards page scroll and selection to it.
 * MagicIndicatorBinder fills viewPager and pageChangeListener and routes the pager's callbacks
 * into onPageScrolled and onPageSelected. Only onPageSelected also tells the selection listener,
 * while syncTo aligns the navigator without notifying it. onTitleClick works the other way: it
 * moves the ViewPager, whose callback then comes back through onPageSelected.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * tab 栏容器：放一个 {@link CommonNavigator}，把 ViewPager 的滑动/选中转给它
 * （用 {@link MagicIndicatorBinder#bind} 绑定 ViewPager），选中某个 tab 时通知 {@link OnIndicatorSelectedListener}
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator navigator;
    private OnIndicatorSelectedListener onIndicatorSelectedListener;
    /**
     * 由 MagicIndicatorBinder 绑定的 ViewPager 及其监听
     */
    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // For the same navigator, skip so it is not removed and added again.
        if (this.navigator == navigator) {
            return;
        }
        // Drops the previous navigator's view, since the container holds only one child.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            navigator.attachTo(this);
            // When a pager is already bound, the new navigator is aligned to its current page,
            // because no page callback arrives until the page changes.
            if (viewPager != null) {
                syncTo(viewPager.getCurrentItem());
            }
        }
    }

    public void setOnIndicatorSelectedListener(OnIndicatorSelectedListener listener) {
        this.onIndicatorSelectedListener = listener;
    }

    /**
     * 隐藏/显示整个 tab 栏
     */
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? GONE : VISIBLE);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
        if (onIndicatorSelectedListener != null) {
            onIndicatorSelectedListener.onIndicatorSelected(position);
        }
    }

    /**
     * 不通知监听，直接显示为选中 position（绑定时与 ViewPager 当前页对齐）
     */
    void syncTo(int position) {
        if (navigator != null) {
            // Marks the page selected first, then scrolls with offset 0 so the indicator line sits
            // exactly under that position.
            navigator.onPageSelected(position);
            navigator.onPageScrolled(position, 0f, 0);
        }
    }

    /**
     * 点了一个没有自己点击处理的标题：切到对应的页
     */
    void onTitleClick(int index) {
        // Without a bound pager, the click does nothing.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    public interface OnIndicatorSelectedListener {
        void onIndicatorSelected(int index);
    }
}
