/*
 * Tab title that keeps a selected flag and a 0 to 1 selection fraction in inherited fields and
 * re-applies them after every change. The navigator drives it through onSelected and onDeselected
 * on selection, and through onEnter and onLeave while a page scrolls.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 文字 tab 标题：滑动时颜色在未选中色与选中色之间渐变，选中时换成选中字号（可选加粗）
 */
public class ColorTextTitleView extends AbstractPagerTitleView {

    /**
     * Fixed at construction; the one-argument constructor passes false.
     */
    private final boolean boldWhenSelected;

    public ColorTextTitleView(Context context) {
        this(context, false);
    }

    /**
     * @param boldWhenSelected 选中时文字加粗
     */
    public ColorTextTitleView(Context context, boolean boldWhenSelected) {
        super(context);
        this.boldWhenSelected = boldWhenSelected;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selectedState = true;
        // Full selection is 1 and no selection is 0; scroll callbacks move the fraction between
        // these values.
        selectedFraction = 1f;
        applyState();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selectedState = false;
        selectedFraction = 0f;
        applyState();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        selectedFraction = enterPercent;
        applyState();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        // Leaving by 0.3 gives a fraction of 0.7, while the selected flag stays true until
        // onDeselected.
        selectedFraction = 1f - leavePercent;
        applyState();
    }

    @Override
    protected void applyState() {
        // Weight follows only the selected flag, not the fraction, so bold switches in one step at
        // selection rather than blending during a scroll.
        super.applyState();
        if (boldWhenSelected) {
            setTypeface(Typeface.DEFAULT, selectedState ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
