package android.support.design.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's patched AppBarLayout (not available here; kept in the old support package): a Material
 * AppBarLayout that can also be pulled down past its expanded position when the content below it is at its top
 * (over-scroll). Its Behavior takes the pull from the nested scroll of that content, and when the finger lifts
 * brings the bar back to getOverScrollOffset() (0 here; a subclass can keep it lower, e.g. under a refresh
 * header). Every change of the bar's offset is told to the OnOffsetChangeListeners.
 */
public class OverScrollAppBarLayout extends AppBarLayout {

    /** Told of every change of the bar's top offset. */
    public interface OnOffsetChangeListener {
        /**
         * @param oldOffset the offset before: 0 expanded, below 0 scrolled up, above 0 pulled down
         * @param newOffset the offset now
         * @param minOffset the offset of the closed bar: getCloseHeight() - getHeight()
         * @param maxOffset the most the bar can be pulled down
         */
        void onOffsetChange(OverScrollAppBarLayout appBarLayout, int oldOffset, int newOffset, int minOffset,
                            int maxOffset);
    }

    private final List<OnOffsetChangeListener> offsetChangeListeners = new ArrayList<>();
    private int currentOffset;
    private int maxOverScroll;
    private boolean inNested;
    private boolean inTouch;
    // set while the behavior lays the bar out: the offsets it passes through then are not told
    private boolean holdOffsetEvents;

    public OverScrollAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverScrollAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // scrolling up / down within the bar's range is done by the Material behavior, which tells it here
        addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (!holdOffsetEvents) {
                    dispatchOffsetChange(verticalOffset, false);
                }
            }
        });
    }

    public void addOnOffsetChangeListener(OnOffsetChangeListener listener) {
        if (listener != null && !offsetChangeListeners.contains(listener)) {
            offsetChangeListeners.add(listener);
        }
    }

    /** The height of the bar's content (its padding not counted) that stays on screen when the bar is closed. */
    public int getCloseHeight() {
        return Math.max(0, getHeight() - getTotalScrollRange() - getPaddingTop() - getPaddingBottom());
    }

    /** True while a finger drives the bar: touching it, or scrolling the content below it. */
    public boolean isInNestedOrTouch() {
        return inNested || inTouch;
    }

    /**
     * The behavior of this bar in its CoordinatorLayout (the class named by a @CoordinatorLayout.DefaultBehavior
     * on this view's class, else Behavior); null when the bar is not in a CoordinatorLayout.
     */
    @Override
    public Behavior getBehavior() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) lp;
        if (params.getBehavior() == null) {
            params.setBehavior(createBehavior());
        }
        return params.getBehavior() instanceof Behavior ? (Behavior) params.getBehavior() : null;
    }

    private Behavior createBehavior() {
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            CoordinatorLayout.DefaultBehavior annotation = type.getAnnotation(CoordinatorLayout.DefaultBehavior.class);
            if (annotation != null && Behavior.class.isAssignableFrom(annotation.value())) {
                try {
                    return (Behavior) annotation.value().getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Default behavior class " + annotation.value().getName()
                            + " could not be instantiated", e);
                }
            }
        }
        return new Behavior();
    }

    private void dispatchOffsetChange(int newOffset, boolean always) {
        int oldOffset = currentOffset;
        if (oldOffset == newOffset && !always) {
            return;
        }
        currentOffset = newOffset;
        int minOffset = getCloseHeight() - getHeight();
        for (OnOffsetChangeListener listener : new ArrayList<>(offsetChangeListeners)) {
            listener.onOffsetChange(this, oldOffset, newOffset, minOffset, maxOverScroll);
        }
    }

    //--------------------------------------------------------------------------------------------------
    // Behavior
    //--------------------------------------------------------------------------------------------------

    /**
     * AppBarLayout's behavior plus the over-scroll: while the content below is dragged down at its top, the bar
     * follows the finger with growing resistance (at most a third of the CoordinatorLayout's height); a drag up
     * first takes the pull back. When the finger lifts, getAnimation() brings the bar to getBindOverScrollOffset().
     * (It extends the raw Material base behavior so that subclasses may override the View-typed callbacks.)
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class Behavior extends AppBarLayout.BaseBehavior {

        private static final float PULL_RESISTANCE = 0.5f;

        private CoordinatorLayout parent;
        private OverScrollAppBarLayout appBar;
        // the exact offset while it is set here (the view's offset is this rounded)
        private float offset;
        private OverScrollAnimation animation;

        public Behavior() {
            super();
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** The offset the bar comes back to when released; 0 (expanded) here. */
        public int getOverScrollOffset(CoordinatorLayout parent, OverScrollAppBarLayout abl) {
            return 0;
        }

        /** getOverScrollOffset() of the bar this behavior is attached to (0 before it is laid out). */
        public int getBindOverScrollOffset() {
            return parent == null || appBar == null ? 0 : getOverScrollOffset(parent, appBar);
        }

        /** The bar's current offset: 0 expanded, below 0 scrolled up, above 0 pulled down. */
        public float getOffset() {
            int viewOffset = getTopAndBottomOffset();
            return Math.round(offset) == viewOffset ? offset : viewOffset;
        }

        /** Puts the bar at the given offset at once, stopping the animation. */
        public void forceOffset(int offset) {
            getAnimation().cancel();
            setOffset(offset, false);
        }

        public OverScrollAnimation getAnimation() {
            if (animation == null) {
                animation = new OverScrollAnimation();
            }
            return animation;
        }

        private void bind(CoordinatorLayout parent, View child) {
            this.parent = parent;
            if (child instanceof OverScrollAppBarLayout) {
                this.appBar = (OverScrollAppBarLayout) child;
            }
        }

        private void setOffset(float value, boolean alwaysDispatch) {
            offset = value;
            int viewOffset = Math.round(value);
            setTopAndBottomOffset(viewOffset);
            if (parent != null && appBar != null) {
                parent.dispatchDependentViewsChanged(appBar);
            }
            if (appBar != null) {
                appBar.dispatchOffsetChange(viewOffset, alwaysDispatch);
            }
        }

        // dy < 0: the finger moves down
        private void pull(int dy) {
            if (appBar == null || appBar.maxOverScroll <= 0) {
                return;
            }
            float limit = appBar.maxOverScroll;
            float current = Math.max(0f, getOffset());
            float next = current - dy * PULL_RESISTANCE * (1f - current / limit);
            setOffset(Math.min(limit, next), false);
        }

        private void release() {
            if (appBar == null || appBar.isInNestedOrTouch()) {
                return;
            }
            if (getTopAndBottomOffset() > 0) {
                // told again so that listeners see the finger has gone
                appBar.dispatchOffsetChange(getTopAndBottomOffset(), true);
            }
            getAnimation().start();
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
            bind(parent, abl);
            int before = getTopAndBottomOffset();
            boolean handled;
            if (appBar != null) {
                appBar.holdOffsetEvents = true;
            }
            try {
                handled = super.onLayoutChild(parent, abl, layoutDirection);
            } finally {
                if (appBar != null) {
                    appBar.holdOffsetEvents = false;
                }
            }
            if (before > 0) {
                // the Material behavior keeps the offset within its range: the pull is put back
                setTopAndBottomOffset(before);
            }
            if (appBar != null) {
                appBar.maxOverScroll = parent.getHeight() / 3;
                appBar.dispatchOffsetChange(getTopAndBottomOffset(), false);
            }
            return handled;
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                                           View target, int nestedScrollAxes, int type) {
            bind(parent, child);
            boolean started = super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
            boolean vertical = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
            if (vertical && type == ViewCompat.TYPE_TOUCH && appBar != null) {
                getAnimation().cancel();
                appBar.inNested = true;
            }
            return started || vertical;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dx, int dy,
                                      int[] consumed, int type) {
            int used = 0;
            if (type == ViewCompat.TYPE_TOUCH && dy != 0 && getTopAndBottomOffset() > 0) {
                if (dy < 0) {
                    // pulled further down: the bar takes it all
                    pull(dy);
                    consumed[1] = dy;
                    return;
                }
                // pushed up: the pull goes back first
                float current = getOffset();
                used = (int) Math.min(dy, Math.ceil(current));
                setOffset(Math.max(0f, current - dy), false);
            }
            super.onNestedPreScroll(parent, child, target, dx, dy - used, consumed, type);
            consumed[1] += used;
        }

        @Override
        public void onNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dxConsumed,
                                   int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
            super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
            int left = dyUnconsumed - consumed[1];
            if (type == ViewCompat.TYPE_TOUCH && left < 0 && getTopAndBottomOffset() >= 0) {
                // the content is at its top and the bar is expanded: the rest of the drag pulls the bar down
                pull(left);
                consumed[1] += left;
            }
        }

        @Override
        public void onStopNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target, int type) {
            super.onStopNestedScroll(parent, child, target, type);
            if (type == ViewCompat.TYPE_TOUCH && appBar != null && appBar.inNested) {
                appBar.inNested = false;
                release();
            }
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
            trackTouch(parent, child, ev);
            return super.onInterceptTouchEvent(parent, child, ev);
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
            trackTouch(parent, child, ev);
            return super.onTouchEvent(parent, child, ev);
        }

        private void trackTouch(CoordinatorLayout parent, View child, MotionEvent ev) {
            bind(parent, child);
            if (appBar == null) {
                return;
            }
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                appBar.inTouch = parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY());
                if (appBar.inTouch) {
                    getAnimation().cancel();
                }
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && appBar.inTouch) {
                appBar.inTouch = false;
                release();
            }
        }

        /**
         * Moves the bar from its offset like a fling slowed by friction (its speed falls as e^(-4.2 * friction * t),
         * t in seconds, as in AndroidX's FlingAnimation). Without a start velocity, start() picks the one that
         * stops the bar at getBindOverScrollOffset().
         */
        public class OverScrollAnimation {
            private static final float FRICTION = 2f;
            private float startVelocity;
            private ValueAnimator animator;

            public float getFlingFriction() {
                return FRICTION;
            }

            /** Start velocity in px per second (positive: down) for the next start(). */
            public void setStartVelocity(float velocity) {
                startVelocity = velocity;
            }

            public void start() {
                cancel();
                float velocity = startVelocity;
                startVelocity = 0;
                final float from = getOffset();
                float target = getBindOverScrollOffset();
                if (appBar == null || (velocity == 0 && from <= 0 && target <= 0)) {
                    // not pulled down and nothing to show above the bar: the Material behavior owns the offset
                    return;
                }
                final float rate = 4.2f * FRICTION;
                if (velocity == 0) {
                    velocity = rate * (target - from);
                }
                final float end = from + velocity / rate;
                float distance = Math.abs(end - from);
                if (distance < 0.5f) {
                    setOffset(end, false);
                    return;
                }
                // time (s) until the bar is within half a pixel of where it stops
                final float seconds = (float) Math.log(distance / 0.5f) / rate;
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration((long) (seconds * 1000));
                animator.setInterpolator(new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        return (float) ((1 - Math.exp(-rate * seconds * input)) / (1 - Math.exp(-rate * seconds)));
                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setOffset(from + (end - from) * (float) animation.getAnimatedValue(), false);
                    }
                });
                animator.start();
            }

            void cancel() {
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
            }
        }
    }
}
