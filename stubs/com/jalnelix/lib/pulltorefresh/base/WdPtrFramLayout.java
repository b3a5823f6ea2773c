package com.jalnelix.lib.pulltorefresh.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): the frame that does the pulling.
 * It holds the content (its other child) with a header row above it and a footer row below it. A vertical drag
 * that its owner allows (see PtrHandler) moves the content; released past the header height, a pull down turns
 * into a refresh (the header stays until refreshComplete()), a pull up asks for more. Children can stop it with
 * requestDisallowInterceptTouchEvent (FixRollViewInterruptHelper does).
 */
public class WdPtrFramLayout extends FrameLayout {

    /** What the owning WdPullToRefreshBase decides and hears. */
    interface PtrHandler {
        boolean canPull(boolean down);

        void onRelease(boolean down);
    }

    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;
    private PtrHandler handler;
    private boolean refreshing;
    private boolean dragging;
    private boolean pullingDown;
    private float downY;
    private int offset;
    private ValueAnimator animator;

    public WdPtrFramLayout(Context context) {
        this(context, null);
    }

    public WdPtrFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = makeRow(context, Gravity.TOP);
        footer = makeRow(context, Gravity.BOTTOM);
        setOffset(0);
    }

    private TextView makeRow(Context context, int gravity) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.GRAY);
        row.setTextSize(13);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return row;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    void setHandler(PtrHandler handler) {
        this.handler = handler;
    }

    /** The pulled child: the first one that is not the header or the footer. */
    View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** Shows the refreshing header and starts a refresh, as a released pull down does. */
    void autoRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        animateTo(threshold);
        if (handler != null) {
            handler.onRelease(true);
        }
    }

    void refreshComplete() {
        refreshing = false;
        if (!dragging) {
            animateTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                startDragIfPulled(dy);
                if (dragging) {
                    int pulled = (int) (dy / 2);
                    setOffset(pullingDown ? Math.max(0, pulled) : Math.min(0, pulled));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDragIfPulled(float dy) {
        if (dragging || refreshing || handler == null || Math.abs(dy) <= touchSlop) {
            return;
        }
        if (handler.canPull(dy > 0)) {
            pullingDown = dy > 0;
            dragging = true;
            downY += pullingDown ? touchSlop : -touchSlop;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    private void release(boolean up) {
        boolean reached = up && Math.abs(offset) >= threshold;
        if (reached && pullingDown) {
            refreshing = true;
            animateTo(threshold);
        } else {
            animateTo(0);
        }
        if (reached && handler != null) {
            handler.onRelease(pullingDown);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(int offset) {
        this.offset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(offset - threshold);
        footer.setTranslationY(offset + threshold);
        if (refreshing) {
            header.setText("正在刷新...");
        } else {
            header.setText(offset >= threshold ? "松开刷新" : "下拉刷新");
        }
        footer.setText(-offset >= threshold ? "松开加载更多" : "上拉加载更多");
    }
}
