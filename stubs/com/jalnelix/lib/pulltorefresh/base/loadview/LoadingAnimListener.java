package com.jalnelix.lib.pulltorefresh.base.loadview;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): start / end callbacks of an
 * ILoadingAnimation.
 */
public interface LoadingAnimListener {

    void onAnimStart(ILoadingAnimation anim);

    void onAnimEnd(ILoadingAnimation anim);
}
