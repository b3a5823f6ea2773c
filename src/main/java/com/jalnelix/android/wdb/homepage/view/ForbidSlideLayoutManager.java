/*
 * Lays items out like LinearLayoutManager but reports that it cannot scroll horizontally, so
 * horizontal scrolling never happens.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ForbidSlideLayoutManager extends LinearLayoutManager {

    public ForbidSlideLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
