package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): the RecyclerView inside a
 * WdRecyclerView (its getContentView()); the exposure reporting around it is done by WdRecyclerView.
 */
public class ReportRecycleView extends RecyclerView {

    public ReportRecycleView(Context context) {
        super(context);
    }
}
