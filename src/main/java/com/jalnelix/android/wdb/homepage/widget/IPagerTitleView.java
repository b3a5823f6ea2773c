package com.jalnelix.android.wdb.homepage.widget;

/**
 * 一个 tab 标题（由 {@link CommonNavigator} 放进标题栏），随 ViewPager 的滑动与选中改变样式
 */
public interface IPagerTitleView {

    /**
     * 成为选中的 tab
     */
    void onSelected(int index, int totalCount);

    /**
     * 不再是选中的 tab
     */
    void onDeselected(int index, int totalCount);

    /**
     * 滑向这个 tab，enterPercent 从 0 到 1
     */
    void onEnter(int index, int totalCount, float enterPercent);

    /**
     * 从这个 tab 滑走，leavePercent 从 0 到 1
     */
    void onLeave(int index, int totalCount, float leavePercent);
}
