/**
 * Stand-in for the maker's immersive title-bar helper (business.ui.helper, not available here): for screens
 * drawn under a translucent status bar, {@link #installToolbar(View)} pushes the title bar's content below the
 * status bar (top padding, and a fixed height grows by the same amount); {@link #apply()} does it again only if
 * it was not done yet.
 */
package com.jalnelix.android.wdb.business.ui.helper;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class WDImmersiveHelper {

    private final View toolbar;
    private boolean applied;

    private WDImmersiveHelper(View toolbar) {
        this.toolbar = toolbar;
    }

    public static WDImmersiveHelper installToolbar(View toolbar) {
        WDImmersiveHelper helper = new WDImmersiveHelper(toolbar);
        helper.apply();
        return helper;
    }

    public WDImmersiveHelper apply() {
        if (applied || toolbar == null) {
            return this;
        }
        applied = true;
        int statusBarHeight = statusBarHeight(toolbar.getResources());
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            toolbar.setLayoutParams(params);
        }
        return this;
    }

    private static int statusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return (int) (24 * resources.getDisplayMetrics().density);
    }
}
