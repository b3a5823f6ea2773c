/**
 * Stand-in for the maker's auto-playing banner pager (business.ui.adwidget, not available here). The module
 * only uses its listener contract {@link OnAutoPlayListener} (the home banner view, homepage.view.HomeAutoPlayView,
 * plays its pages itself and reports each automatic page move through it).
 */
package com.jalnelix.android.wdb.business.ui.adwidget;

public class MyAutoPlayViewPager {

    public interface OnAutoPlayListener {
        /** @param position the page the automatic play moved to */
        void onAutoPlay(int position);
    }
}
