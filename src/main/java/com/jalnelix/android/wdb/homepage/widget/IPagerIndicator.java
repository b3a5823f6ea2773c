package com.jalnelix.android.wdb.homepage.widget;

import android.view.View;

import java.util.List;

/**
 * tab 标题下的指示器，画在标题栏之上（与标题同一坐标系）
 */
public interface IPagerIndicator {

    /**
     * 标题位置有变化（布局完成后），titleViews 按 tab 顺序排列
     */
    void onPositionDataProvide(List<View> titleViews);

    /**
     * 跟随 ViewPager 的滑动
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
