/*
 * Lets the user drag the whole container downward to dismiss it, using the platform split between
 * intercepting and handling touches. onInterceptTouchEvent watches gestures aimed at children and
 * takes one over once it moves mostly downward past the touch slop and nothing under the finger
 * can still scroll up. onTouchEvent then moves the container through translationY and, on release,
 * chooses close() or expand() from drag distance and fling speed. The two touch methods share
 * downX, downY, lastRawY and dragging, and the velocity tracker lives for one gesture only.
 * expand() and close() both animate translationY over 250ms.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可以向下拖动关闭的容器：内容已滚到顶部时向下拖动跟手下移，松手时拖过三分之一高度（或快速下滑）就收起并回调
 * {@link OnLayoutCloseListener#onLayoutClose()}，否则弹回展开
 */
public class SwipeableLayout extends FrameLayout {
    private static final long ANIM_DURATION = 250;

    /**
     * Minimum travel in pixels before a move counts as a drag, taken from the platform
     * configuration.
     */
    private final int touchSlop;
    /**
     * Eight times the platform minimum fling speed, so only a fast downward flick closes the
     * layout without dragging a third of the height.
     */
    private final int minFlingVelocity;
    private float downX;
    private float downY;
    /**
     * Raw screen Y of the last handled move. Raw coordinates are needed because the view itself
     * moves during the drag, which would shift getY() values.
     */
    private float lastRawY;
    /**
     * Set by either touch method when a drag starts; cleared by a new down in
     * onInterceptTouchEvent and by up or cancel in onTouchEvent.
     */
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private OnLayoutCloseListener closeListener;

    public SwipeableLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    public void setOnLayoutCloseListener(OnLayoutCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * 展开：回到原位（还没布局时等布局后从底部滑入）
     */
    public void expand() {
        // Before the first layout the height is 0, so expansion is retried after a post: the view
        // is placed one full height down and expand() runs again, this time animating up from the
        // bottom. If the height is still 0 at that point, nothing further happens.
        if (getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (getHeight() > 0) {
                        setTranslationY(getHeight());
                        expand();
                    }
                }
            });
            return;
        }
        // The ViewPropertyAnimator keeps its listener between animations, so it is reset here;
        // otherwise the listener set by close() would also fire at the end of this expand.
        animate().setListener(null).translationY(0).setDuration(ANIM_DURATION).start();
    }

    /**
     * 收起态：内容已回到顶部（或没有内容），容器留在原位不关闭；从这里向下拖动才会带着容器下移，
     * 松手时拖得够远就关闭（见 onTouchEvent）
     */
    public void collapse() {
    }

    /**
     * 向下滑出后回调关闭
     */
    private void close() {
        // Slides down by the full height; when the slide ends, the shared listener is cleared and
        // onLayoutClose is called.
        animate().translationY(getHeight()).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (closeListener != null) {
                    closeListener.onLayoutClose();
                }
            }
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This method only decides whether to intercept; returning true hands the rest of the
        // gesture to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Intercepting needs a downward move beyond the slop that is steeper than it is
                // sideways, and no content under the finger that can still scroll up. With a slop
                // of 24, dy 30 and dx 10 over a list at its top intercepts; dy 30 and dx 40 does
                // not.
                if (dy > touchSlop && dy > Math.abs(dx) && !canScrollUp(this, (int) ev.getX(), (int) ev.getY())) {
                    dragging = true;
                    // lastRawY is reset here so the first move in onTouchEvent starts from this
                    // point and does not jump by the slop already travelled.
                    lastRawY = ev.getRawY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created lazily for each gesture and released on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                // Consuming the down keeps the rest of the gesture coming here when no child has
                // taken it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - lastRawY;
                // For gestures that began on this view rather than a child, dragging starts after
                // the slop; dy is set to 0 so the slop distance itself does not move the view.
                if (!dragging && dy > touchSlop) {
                    dragging = true;
                    lastRawY = event.getRawY();
                    dy = 0;
                }
                if (dragging) {
                    // Clamped at 0 so the container never rises above its resting place; dragging
                    // back up reduces the offset.
                    setTranslationY(Math.max(0, getTranslationY() + dy));
                    lastRawY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, and a positive Y velocity means moving
                // down.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    // Closes when dragged past a third of the height or flung down fast enough: a
                    // 900px view closes past 300px, or at any distance with a strong downward
                    // fling. Otherwise it springs back through expand().
                    if (getTranslationY() > getHeight() / 3f || velocityY > minFlingVelocity) {
                        close();
                    } else {
                        expand();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Returns true if this view, or any visible child containing (x, y), can scroll toward its
     * top, checked depth-first. Children are tried from last to first, matching drawing order, so
     * the topmost overlapping child is checked first. Coordinates are shifted into each child's
     * frame before recursing.
     */
    private static boolean canScrollUp(View view, int x, int y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()
                        && canScrollUp(child, x - child.getLeft(), y - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnLayoutCloseListener {
        void onLayoutClose();
    }
}
