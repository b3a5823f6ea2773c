/*
 * Shows a pull-to-refresh header image that slides down and fades in while a RefreshAppBarLayout
 * is pulled or refreshing, runs a loading animation during a refresh, and slides back up when the
 * refresh ends. The app bar forwards each of its state changes to onRefreshStateChanged, which
 * maps them onto this view's own four states: 0 hidden, 1 sliding in, 2 shown and 3 sliding out.
 * Animator end callbacks move 1 to 2 and 3 back to 0, but only if no newer state was set in
 * between.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.lib.pulltorefresh.base.loadview.DefaultLoadingAnimation;
import com.jalnelix.lib.pulltorefresh.base.loadview.ILoadingAnimation;
import com.jalnelix.lib.pulltorefresh.base.loadview.LoadingAnimListener;

public class HomeLoadingView extends FrameLayout implements RefreshAppBarLayout.RefreshStateListener {

    private ImageView        loadingImage;
    private View             contentView;
    // same values as RefreshAppBarLayout's refresh state
    private int               refreshState;
    private ILoadingAnimation loadingAnimation;

    /**
     * Runs after a slide-out and resets only if the state is still 3, so a slide-in started in the
     * meantime (state 1) is not undone.
     */
    private Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (refreshState == 3) {
                reset();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * After a slide-in completes, promotes state 1 to 2; if a slide-out began in the meantime, the
     * state is 3 and nothing changes.
     */
    private Animator.AnimatorListener showListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (refreshState == 1) {
                setRefreshState(2);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public HomeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public HomeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height is only known after measuring, so a hidden header is parked again here at
        // minus its measured height, e.g. -96 px for a 96 px image.
        if (refreshState == 0) {
            reset();
        }
    }

    /**
     * Inflates the header layout into this frame and binds the default loading animation to its
     * image; that same image is the view that gets translated and faded.
     */
    protected void init(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_homepage_loading_header, this);

        loadingImage = (ImageView) findViewById(R.id.loading_view);
        contentView = loadingImage;

        loadingAnimation = new DefaultLoadingAnimation(getContext());
        loadingAnimation.addListener(new LoadingAnimEndListener());

        loadingAnimation.bind(loadingImage);
    }

    /**
     * Returns the header to its parked hidden state: invisible, shifted up by its full measured
     * height, transparent, with the loading animation reset and the state set to 0.
     */
    public void reset() {
        contentView.setVisibility(View.INVISIBLE);
        contentView.setTranslationY(-contentView.getMeasuredHeight());
        contentView.setAlpha(0f);

        loadingAnimation.reset();

        setRefreshState(0);
    }

    private void animateIn() {
        // Skipped in states 1 and 2, so an app bar going from 1 to 2 starts only one slide-in.
        if (refreshState == 2
                || refreshState == 1) {
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        // Show and hide share the view's property animator, so its listener is cleared and
        // replaced to send this run's end to showListener instead of hideListener.
        contentView.animate().setListener(null);
        contentView.animate().translationY(0).alpha(1).setListener(showListener).start();

        setRefreshState(1);
    }

    private void startLoadingAnim() {
        loadingAnimation.start();
    }

    /**
     * Unlike animateOut, this first ends the loading animation; the slide-out is skipped when the
     * header is already sliding out (3) or hidden (0).
     */
    private void finishLoading() {
        loadingAnimation.end();
        if (refreshState == 3 || refreshState == 0) {
            return;
        }
        setRefreshState(3);
        contentView.animate().setListener(null);
        // Slides up by the laid-out height while fading to 0; hideListener then resets the header
        // once the animation ends.
        contentView.animate().translationY(-contentView.getHeight()).alpha(0).setListener(hideListener).start();
    }

    private void animateOut() {
        if (refreshState == 0 || refreshState == 3) {
            return;
        }
        setRefreshState(3);
        contentView.animate().setListener(null);
        contentView.animate().translationY(-contentView.getHeight()).alpha(0).setListener(hideListener).start();
    }

    @Override
    public void onRefreshStateChanged(RefreshAppBarLayout appBarLayout, int oldState, int newState) {
        // App bar states 0 and 4 hide the header, 1 shows it, 2 shows it and starts the loading
        // animation, and 3 ends that animation and hides the header.
        switch (newState) {
            case 0:
            case 4:
                animateOut();
                break;
            case 1:
                animateIn();
                break;
            case 2:
                animateIn();
                startLoadingAnim();
                break;
            case 3:
                finishLoading();
                break;
        }
    }

    /**
     * Repeated states are ignored; state 0 makes the header invisible and any other state makes it
     * visible.
     */
    private void setRefreshState(int state) {
        if (refreshState != state) {
            refreshState = state;
            if (state == 0) {
                contentView.setVisibility(View.INVISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class LoadingAnimEndListener implements LoadingAnimListener {
        @Override
        public void onAnimStart(ILoadingAnimation anim) {
        }

        @Override
        public void onAnimEnd(ILoadingAnimation anim) {
            // If the loading animation ends while the header is sliding out, the slide-out is
            // started again from the current position so the header still leaves.
            if (refreshState == 3) {
                contentView.animate().setListener(null);
                contentView.animate().translationY(-contentView.getHeight()).alpha(0).setListener(hideListener).start();
            }
        }
    }
}
