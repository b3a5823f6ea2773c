/*
 * Base fragment for tabs that exposes its scrolling view and calls onVisible each time it becomes
 * the shown page. The three lifecycle hooks all run checkVisible, which requires the user-visible
 * hint, not hidden, and resumed all at once. The visibleNotified flag stops repeat calls and is
 * reset when the page is hidden, swiped away or has its view destroyed.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 可滚动头部页面里的 tab 页基类：提供页内滚动的 view，
 * 并在页面成为用户可见的那一页时（ViewPager 切到它、不再隐藏、首次 resume）回调 {@link #onVisible()}。
 * 切走或隐藏后再次可见会再次回调；宿主 Activity 只是 pause/resume 不算。
 */
public abstract class ScrollAbleFragment extends Fragment {

    private boolean visibleNotified;

    /**
     * 页内滚动的 view（列表），没有时返回 null
     */
    public abstract View getScrollableView();

    /**
     * 页面变为可见
     */
    protected void onVisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        visibleNotified = false;
    }

    private void checkVisible() {
        if (!getUserVisibleHint() || isHidden()) {
            visibleNotified = false;
            return;
        }
        // If the hint arrives before resume, nothing fires until onResume checks again.
        if (isResumed() && !visibleNotified) {
            visibleNotified = true;
            onVisible();
        }
    }
}
