/*
 * Extends an over-scrolling app bar with pull-to-refresh: an offset listener turns drag distance
 * and touch state into refresh states, and setRefreshing lets callers start or finish a refresh
 * directly. Every change goes through setRefreshState, which tells the state listeners, the first
 * being one that forwards to the child view implementing RefreshStateListener. On entering state 2
 * it also calls onRefresh on each IRefreshListener. The threshold comes from
 * getRefreshMeasureHeight, and the nested Behavior adds that height to the over-scroll offset
 * while refreshing, so the bar stays open by the refresh view's height.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.support.design.widget.OverScrollAppBarLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.business.ui.loadingarch.refresh.IRefreshListener;
import com.jalnelix.android.wdb.business.ui.loadingarch.refresh.IRefreshSender;

import java.util.ArrayList;
import java.util.List;

/**
 * CoordinatorLayout attaches the nested Behavior to this view unless the layout names another one.
 */
@CoordinatorLayout.DefaultBehavior(RefreshAppBarLayout.Behavior.class)
public class RefreshAppBarLayout extends OverScrollAppBarLayout implements IRefreshSender {

    /**
     * Cached child that receives forwarded state changes; findRefreshView looks it up again
     * whenever it is null or no longer a child of this bar.
     */
    private View refreshView;
    private List<IRefreshListener>  refreshListeners = new ArrayList<>();
    private List<RefreshStateListener> stateListeners   = new ArrayList<>();

    // 0 idle, 1 pulled past the refresh height, 2 refreshing, 3 finishing, 4 released without refresh
    private int refreshState   = 0;
    /**
     * -1 means no explicit height, so the refresh view's measured height is used instead.
     */
    private int refreshHeight  = -1;

    public RefreshAppBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public RefreshAppBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    public int getRefreshState() {
        return refreshState;
    }

    public void setRefreshHeight(int height) {
        refreshHeight = height;
    }

    public int getRefreshHeight() {
        return refreshHeight;
    }

    @Override
    public int getCloseHeight() {
        // The closed height includes top and bottom padding, e.g. a base of 56 with 8 and 8
        // padding gives 72.
        return super.getCloseHeight() + getPaddingTop() + getPaddingBottom();
    }

    /**
     * An explicit height of 0 or more wins; otherwise the refresh view's measured height is used,
     * or 0 when no child implements RefreshStateListener, in which case any positive over-scroll
     * passes the threshold.
     */
    public int getRefreshMeasureHeight() {
        int height;
        if (refreshHeight >= 0) {
            height = refreshHeight;
        } else {
            findRefreshView();
            height = refreshView == null ? 0 : refreshView.getMeasuredHeight();
        }
        return height;
    }

    public void addRefreshStateListener(RefreshStateListener listener) {
        stateListeners.add(listener);
    }

    public void addRefreshListener(IRefreshListener listener) {
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(IRefreshListener listener) {
        refreshListeners.remove(listener);
    }

    /**
     * Finishing applies only from state 2: it moves to 3 and starts the behavior's animation.
     * Starting moves to 2, which also calls onRefresh on every IRefreshListener even though the
     * refresh was requested in code.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshState == 2 && !refreshing) {
            setRefreshState(3);
            OverScrollAppBarLayout.Behavior behavior = getBehavior();
            if (behavior != null) {
                behavior.getAnimation().start();
            }
        } else if (refreshing && refreshState != 2) {
            setRefreshState(2);
            OverScrollAppBarLayout.Behavior behavior = getBehavior();
            if (behavior != null) {
                behavior.forceOffset(0);

                float offset = behavior.getOffset();
                int bindOffset = behavior.getBindOverScrollOffset();
                if (offset < bindOffset) {
                    // When the bar sits short of the bound offset, it is flung open with a start
                    // velocity proportional to the gap: with friction 1, offset 100 and bind
                    // offset 300, the velocity is -4.2 * 1 * (100 - 300) = 840.
                    float initVel = -4.2f * behavior.getAnimation().getFlingFriction();
                    initVel *= (offset - bindOffset);
                    behavior.getAnimation().setStartVelocity(initVel);
                    behavior.getAnimation().start();
                }
            }
        }
    }

    private void setupListeners() {
        // Registered in the constructor before any outside listener, so the refresh view hears
        // each change before listeners added later.
        addRefreshStateListener(new RefreshStateListener() {
            @Override
            public void onRefreshStateChanged(RefreshAppBarLayout appBarLayout, int oldState, int newState) {
                findRefreshView();
                if (refreshView != null) {
                    // The cast holds because findRefreshView keeps only children that implement
                    // RefreshStateListener.
                    RefreshStateListener listener = (RefreshStateListener) refreshView;
                    listener.onRefreshStateChanged(appBarLayout, oldState, newState);
                }
            }
        });
        addOnOffsetChangeListener(new OnOffsetChangeListener() {
            @Override
            public void onOffsetChange(OverScrollAppBarLayout appBarLayout, int scrollOffset, int overOffset,
                                       int overScrollOffset, int totalHeight) {
                findRefreshView();
                // While dragging in state 0, passing the refresh height arms the refresh (1). From
                // 1, a release above the height starts a refresh (2) and a release at or below it
                // cancels (4); with a height of 120, releasing at 130 refreshes and at 120
                // cancels. Dropping back under the height while still dragging disarms to 0. After
                // finishing or cancelling, a new touch or an offset back at 0 returns to idle, and
                // state 2 is left only through setRefreshing.
                switch (refreshState) {
                    case 0:
                        if (isInNestedOrTouch() && overOffset > getRefreshMeasureHeight()) {
                            setRefreshState(1);
                        }
                        break;
                    case 1:
                        if (!isInNestedOrTouch()) {
                            if (overOffset > getRefreshMeasureHeight()) {
                                setRefreshState(2);
                            } else {
                                setRefreshState(4);
                            }
                        } else {
                            if (overOffset < getRefreshMeasureHeight()) {
                                setRefreshState(0);
                            }
                        }
                        break;
                    case 3:
                    case 4:
                        if (isInNestedOrTouch() || overOffset == 0) {
                            setRefreshState(0);
                        }
                        break;
                }
            }
        });
    }

    private View findRefreshView() {
        // Rescans when nothing is cached or the cached view is no longer a direct child; the loop
        // runs from the last child down and keeps overwriting, so the lowest-index matching child
        // wins. With no match, every call scans again.
        if (refreshView == null || refreshView.getParent() != this) {
            refreshView = null;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof RefreshStateListener) {
                    refreshView = child;
                }
            }
        }
        return refreshView;
    }

    private void notifyRefreshListeners() {
        for (IRefreshListener listener : refreshListeners) {
            listener.onRefresh(this);
        }
    }

    /**
     * Repeated states are dropped, so listeners see only real changes; state listeners run before
     * the IRefreshListeners.
     */
    private void setRefreshState(int state) {
        if (state != refreshState) {
            int old = refreshState;
            refreshState = state;

            for (RefreshStateListener listener : stateListeners) {
                listener.onRefreshStateChanged(this, old, state);
            }
            if (state == 2) {
                notifyRefreshListeners();
            }
        }
    }
    //--------------------------------------------------------------------------------------------------
    // Inner Class
    //--------------------------------------------------------------------------------------------------

    public static class Behavior extends OverScrollAppBarLayout.Behavior {

        public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec,
                                      int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
            return measureWrapHeightChild(parent, (OverScrollAppBarLayout) child, parentWidthMeasureSpec,
                    widthUsed, parentHeightMeasureSpec, heightUsed);
        }

        public Behavior() {
            super();
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * When the parent bounds the height and this bar wraps its content, the bar is measured
         * with the parent's size but UNSPECIFIED mode so it may grow taller than the parent;
         * returning false leaves measuring to CoordinatorLayout's default.
         */
        public boolean measureWrapHeightChild(CoordinatorLayout parent,
                                              OverScrollAppBarLayout abl, int parentWidthMeasureSpec, int widthUsed,
                                              int parentHeightMeasureSpec, int heightUsed) {
            final int measuredHeightMode = View.MeasureSpec.getMode(parentHeightMeasureSpec);
            if (measuredHeightMode != View.MeasureSpec.UNSPECIFIED && abl.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                parent.onMeasureChild(abl, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(parentHeightMeasureSpec), View.MeasureSpec.UNSPECIFIED), heightUsed);
                return true;
            }
            return false;
        }

        @Override
        public int getOverScrollOffset(CoordinatorLayout parent, OverScrollAppBarLayout abl) {
            // While refreshing, the refresh height is added to the base offset: a base of 0 with a
            // 120 px refresh view gives 120, which holds the bar open by that view's height.
            if (abl instanceof RefreshAppBarLayout) {
                RefreshAppBarLayout refreshAbl = (RefreshAppBarLayout) abl;
                final int refreshHeight = refreshAbl.getRefreshMeasureHeight();

                return super.getOverScrollOffset(parent, abl)
                        + (refreshAbl.refreshState == 2 ? refreshHeight : 0);
            } else {
                return super.getOverScrollOffset(parent, abl);
            }
        }
    }

    /**
     * Receives the old and new state codes from setRefreshState, which calls it only when the code
     * actually changes.
     */
    public interface RefreshStateListener {
        public void onRefreshStateChanged(RefreshAppBarLayout appBarLayout, int oldState, int newState);
    }
}
