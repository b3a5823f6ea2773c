/*
 * Static helper that wires one ViewPager to one MagicIndicator and stores the pager and its
 * listener on the indicator so a later bind can detach them.
 */
package com.jalnelix.android.wdb.homepage.widget;

import androidx.viewpager.widget.ViewPager;

/**
 * 把 MagicIndicator 绑到 ViewPager：页面的滑动与选中驱动 tab 栏，点击标题切到对应页。
 * 重复绑定时先解除上一次的绑定。
 */
public final class MagicIndicatorBinder {

    private MagicIndicatorBinder() {
    }

    public static void bind(final MagicIndicator magicIndicator, final ViewPager viewPager) {
        // Removes the listener from an earlier bind so the old pager stops driving this indicator.
        if (magicIndicator.viewPager != null && magicIndicator.pageChangeListener != null) {
            magicIndicator.viewPager.removeOnPageChangeListener(magicIndicator.pageChangeListener);
        }
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            // Scroll state changes are ignored.
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(listener);
        magicIndicator.viewPager = viewPager;
        magicIndicator.pageChangeListener = listener;
        // Aligns the tab bar to the pager's current page without notifying the selection listener.
        magicIndicator.syncTo(viewPager.getCurrentItem());
    }
}
