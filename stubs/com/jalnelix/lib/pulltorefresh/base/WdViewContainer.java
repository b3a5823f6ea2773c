package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): pull-to-refresh around any content
 * given as children in the layout (they move into the pulling frame). A pull down refreshes when the content is
 * at its top: the caller passes its AppBarLayout offset with setVerticalOffset (0 = fully expanded).
 * refreshWithAnimation() shows the refresh header and starts a refresh as a pull would.
 */
public class WdViewContainer extends WdPullToRefreshBase {

    private int verticalOffset;

    public WdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        WdPtrFramLayout frame = getPtrFrameLayout();
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != frame) {
                children.add(getChildAt(i));
            }
        }
        for (int i = 0; i < children.size(); i++) {
            View child = children.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            removeView(child);
            frame.addView(child, i, lp);
        }
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public void refreshWithAnimation() {
        getPtrFrameLayout().autoRefresh();
    }

    @Override
    protected boolean isReadyForPullStart() {
        View content = getPtrFrameLayout().getContent();
        return verticalOffset >= 0 && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View content = getPtrFrameLayout().getContent();
        return content != null && !content.canScrollVertically(1);
    }
}
