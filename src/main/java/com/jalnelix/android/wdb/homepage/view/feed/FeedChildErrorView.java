/*
 * Shows a fixed error layout as a feed card. It binds no data, so initViews is empty and the class
 * only supplies its layout resource to the base inflation.
 */
package com.jalnelix.android.wdb.homepage.view.feed;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelix.android.wdb.homepage.R;

public class FeedChildErrorView extends BaseFeedView {

    public FeedChildErrorView(Context context) {
        super(context);
    }

    public FeedChildErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedChildErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initViews() {

    }

    @Override
    int getLayoutRes() {
        return R.layout.wdb_homepage_child_error;
    }
}
