/**
 * Stand-in for the maker's auto-playing banner pager (business.ui.adwidget, not available here). The module
 * only uses its listener contract {@link OnAutoPlayListener} (the home banner view, homepage.view.HomeAutoPlayView,
 * plays its pages itself and reports each automatic page move through it).
 */
package com.jalnelix.android.wdb.business.ui.adwidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class MyAutoPlayViewPager extends ViewPager {

    public MyAutoPlayViewPager(Context context) {
        super(context);
    }

    public MyAutoPlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnAutoPlayListener {
        /** @param position the page the automatic play moved to */
        void onAutoPlay(int position);
    }
}
