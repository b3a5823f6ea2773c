/**
 * Stand-in for the maker's scroll-linking helper (business.ui, not available here); the module only uses its
 * contract {@link ScrollableContainer}: a page that tells which of its views scrolls vertically.
 */
package com.jalnelix.android.wdb.business.ui;

import android.view.View;

public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
