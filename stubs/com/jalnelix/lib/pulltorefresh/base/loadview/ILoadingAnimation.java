package com.jalnelix.lib.pulltorefresh.base.loadview;

import android.widget.ImageView;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): a loading animation played on an
 * ImageView. start() plays it, end() lets it finish and then reports onAnimEnd, reset() stops it silently.
 */
public interface ILoadingAnimation {

    void bind(ImageView imageView);

    void start();

    void end();

    void reset();

    void addListener(LoadingAnimListener listener);
}
