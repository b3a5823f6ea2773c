/*
 * Row of dots under a banner, one per page of a HomeAutoPlayView. setViewPager rebuilds the dots
 * from the page count and registers a listener whose onPageSelected restyles them through select.
 * select gives the current dot a white 12dp bar and the others 5dp half-transparent dots.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalnelix.android.wdb.homepage.view.HomeAutoPlayView;

/**
 * banner 下的圆点指示器：每页一个点，当前页的点为白色长条，其余为半透明圆点
 */
public class WDBannerIndicator extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    /**
     * An alpha of 0x80 is about half-opaque white.
     */
    private static final int NORMAL_COLOR = 0x80FFFFFF;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public WDBannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(HomeAutoPlayView autoPlayView) {
        // Removes the dots from any earlier call before adding count new ones.
        removeAllViews();
        int count = autoPlayView.getCount();
        int size = dp(5);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = dp(2);
            addView(dot, lp);
        }
        autoPlayView.addOnPageChangeListener(pageChangeListener);
        // Styles the dots once now, since onPageSelected fires only on later page changes.
        select(autoPlayView.getCurrentItem());
    }

    private void select(int position) {
        // A position outside the dot range leaves every dot unselected.
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            boolean selected = i == position;
            GradientDrawable drawable = new GradientDrawable();
            // The 3dp radius rounds the ends of both the 5dp dot and the 12dp bar.
            drawable.setCornerRadius(dp(3));
            drawable.setColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            dot.setBackground(drawable);
            LayoutParams lp = (LayoutParams) dot.getLayoutParams();
            int width = selected ? dp(12) : dp(5);
            // Layout params are set again only when the width changes, so unchanged dots cause no
            // new layout.
            if (lp.width != width) {
                lp.width = width;
                dot.setLayoutParams(lp);
            }
        }
    }

    private int dp(float value) {
        // Adds 0.5 before truncating to round to the nearest px; for example, 5dp at density 2.75
        // is 13.75, which becomes 14.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
