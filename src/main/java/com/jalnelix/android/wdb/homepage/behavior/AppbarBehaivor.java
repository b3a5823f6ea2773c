/*
 * Adjusts how an AppBarLayout reacts to touches and nested scrolls inside a CoordinatorLayout, and
 * reports when touching has stopped for a while. When a finger goes down on the bar, or a nested
 * scroll starts, any fling the superclass is running is halted through its private fields. If a
 * non-touch nested pre-scroll has been seen, the next intercepted touch stops nested scrolling
 * from moving the bar until that nested scroll ends. Releasing or cancelling a touch that began
 * with a down schedules a task 500 ms later, which calls the IdleListener unless a new down has
 * arrived in between.
 */
package com.jalnelix.android.wdb.homepage.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.jalnelix.android.lib.instrument.thread.ShadowTimer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.TimerTask;

public class AppbarBehaivor extends AppBarLayout.Behavior {
    /**
     * True from an intercepted down until release or cancel. The reset task checks it, so a fresh
     * touch within the delay suppresses onIdle.
     */
    private boolean touching = false;
    /**
     * While true, nested pre-scroll and nested scroll calls are not passed to the superclass, so
     * the bar stays where it is.
     */
    private boolean scrollBlocked;
    /**
     * Set by a nested pre-scroll of type 1, which is ViewCompat.TYPE_NON_TOUCH (momentum, not a
     * finger). Cleared when the nested scroll stops.
     */
    private boolean userDragging;

    private IdleListener resetListener;
    /**
     * The most recently scheduled reset, kept so cancelReset can stop it.
     */
    private TimerTask resetTask;

    public AppbarBehaivor(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setResetListener(IdleListener listener) {
        resetListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent event) {
        return interceptTouch(parent, (AppBarLayout) child, event);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        handleNestedScroll(coordinatorLayout, (AppBarLayout) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleTouch(parent, (AppBarLayout) child, ev);
    }

    /**
     * Prevents the pending onIdle call. Does nothing if no reset is pending.
     */
    public void cancelReset() {
        if (resetTask != null) {
            resetTask.cancel();
            resetTask = null;
        }
    }

    /**
     * Clears touching before scheduling, so the task sees the touch as ended unless another down
     * sets it again. Each call creates a new timer and task, and onIdle is invoked from that task
     * rather than from a view callback.
     */
    private void scheduleReset() {
        touching = false;
        resetTask = new ResetTask(this);
        ShadowTimer.newTimer("\u200bcom.jalnelix.android.wdb.homepage.behavior.AppbarBehaivor").schedule(resetTask, 500);
    }

    /**
     * scrollBlocked is recomputed on every intercepted event. It is true only while a non-touch
     * nested scroll is in progress, for example when a touch lands during a content fling.
     */
    public boolean interceptTouch(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, MotionEvent event) {
        scrollBlocked = false;
        boolean isUserInteractive = this.userDragging;
        if (isUserInteractive) {
            scrollBlocked = true;
        }
        // Action 0 is ACTION_DOWN. Marking the touch active and halting the fling makes the bar
        // stop where the finger lands.
        if (event.getActionMasked() == 0) {
            touching = true;
            stopFling(appBarLayout);
        }
        return super.onInterceptTouchEvent(coordinatorLayout, appBarLayout, event);
    }

    public boolean handleTouch(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (touching) {
            int actionMasked = ev.getActionMasked();
            // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL. Because scheduleReset clears
            // touching, only the first release after a down schedules a reset.
            if (actionMasked == 1 || actionMasked == 3) {
                scheduleReset();
            }
        }
        return super.onTouchEvent(parent, child, ev);
    }

    // Stops a running fling by clearing the superclass's private fling runnable and scroller via reflection.
    private void stopFling(AppBarLayout appBarLayout) {
        try {
            Class clazz = getClass().getSuperclass().getSuperclass();
            Field f = clazz.getDeclaredField("mFlingRunnable");
            Field f2 = clazz.getDeclaredField("mScroller");
            f.setAccessible(true);
            f2.setAccessible(true);
            Runnable runnable = (Runnable) f.get(this);
            OverScroller overScroller = (OverScroller) f2.get(this);
            // Removing the posted runnable stops further fling frames. The field is then nulled so
            // the superclass no longer holds the halted runnable.
            if (runnable != null) {
                appBarLayout.removeCallbacks(runnable);
                f.set(this, null);
            }
            if (overScroller != null && !overScroller.isFinished()) {
                overScroller.abortAnimation();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View view, View view1, int nestedScrollAxes, int type) {
        // Halts any fling before the superclass decides whether to accept the new nested scroll.
        stopFling(abl);
        return super.onStartNestedScroll(coordinatorLayout, abl, view, view1, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View view, int dx, int dy, int[] consumed, int type) {
        if (type == 1) {
            this.userDragging = true;
        }
        if (!this.scrollBlocked) {
            super.onNestedPreScroll(coordinatorLayout, abl, view, dx, dy, consumed, type);
        }
    }

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View view, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        if (!this.scrollBlocked) {
            super.onNestedScroll(coordinatorLayout, abl, view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        }
    }

    /**
     * Ending the nested scroll lifts the block and forgets the non-touch flag, so the next scroll
     * is handled normally.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View view, int type) {
        super.onStopNestedScroll(coordinatorLayout, appBarLayout, view, type);
        this.userDragging = false;
        this.scrollBlocked = false;
    }

    /**
     * Holds the behavior weakly so a pending task does not keep it alive. run does nothing if the
     * behavior was collected, a touch is active again, or no listener is set.
     */
    private static class ResetTask extends TimerTask {
        private final WeakReference<AppbarBehaivor> owner;

        public ResetTask(AppbarBehaivor behaivor) {
            owner = new WeakReference<>(behaivor);
        }

        @Override
        public void run() {
            AppbarBehaivor behaivor = owner.get();
            if (behaivor != null && !behaivor.touching && behaivor.resetListener != null) {
                behaivor.resetListener.onIdle();
            }
        }
    }

    public interface IdleListener {
        void onIdle();
    }
}
