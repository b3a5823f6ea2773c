package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): base of the pull-to-refresh views
 * (WdRecyclerView, WdViewContainer). It fills itself with a WdPtrFramLayout that does the pulling; the Mode says
 * which pulls are allowed, the subclass says when its content is at the top / at the end, and the
 * OnRefreshListener hears onPullDownToRefresh / onPullUpToRefresh. onRefreshComplete() ends a refresh.
 */
public abstract class WdPullToRefreshBase extends FrameLayout {

    public enum Mode {
        /** pull down at the top to refresh */
        PULL_FROM_START,
        /** pull up at the end (or pre-loading) for more */
        PULL_FROM_END,
        BOTH
    }

    private final WdPtrFramLayout ptrFrameLayout;
    protected Mode mode = Mode.PULL_FROM_START;
    protected OnRefreshListener refreshListener;

    public WdPullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        ptrFrameLayout = new WdPtrFramLayout(context);
        ptrFrameLayout.setHandler(new WdPtrFramLayout.PtrHandler() {
            @Override
            public boolean canPull(boolean down) {
                return down ? canPullStart() && isReadyForPullStart() : canPullEnd() && isReadyForPullEnd();
            }

            @Override
            public void onRelease(boolean down) {
                if (down) {
                    onPullDownRefresh();
                } else {
                    onPullUpRefresh();
                }
            }
        });
        addView(ptrFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public WdPtrFramLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    public void onRefreshComplete() {
        ptrFrameLayout.refreshComplete();
    }

    protected boolean canPullStart() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    protected boolean canPullEnd() {
        return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }

    /** The content is at its top, so a pull down would refresh. */
    protected abstract boolean isReadyForPullStart();

    /** The content is at its end, so a pull up would ask for more. */
    protected abstract boolean isReadyForPullEnd();

    protected void onPullDownRefresh() {
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh();
        }
    }

    protected void onPullUpRefresh() {
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh();
        }
    }
}
