/*
 * Turns AppBarLayout offset callbacks into three states and reports only transitions; subclasses
 * implement onStateChanged and may override onVerticalOffsetChanged, which runs first on every
 * callback.
 */
package com.jalnelix.android.wdb.homepage.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 把 AppBarLayout 的偏移换算成展开 / 收起 / 中间三种状态，状态变化时回调 onStateChanged
 */
public abstract class AppbarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first callback in the middle range reports no change.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        onVerticalOffsetChanged(appBarLayout, verticalOffset);
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    /**
     * 每次偏移变化都会回调
     */
    public void onVerticalOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
