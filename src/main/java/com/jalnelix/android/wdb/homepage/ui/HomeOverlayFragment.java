/*
 * Shows queued user bubbles one at a time in a frame laid over the home page. showNextBubble takes
 * the head of pendingBubbles, binds it into one reused HomeBubbleView, animates it in and reports
 * an exposure. The show listener waits 5 seconds and animates the bubble out, then the hide
 * listener waits 5 more before calling showNextBubble again. state records where this loop
 * stopped: 2 if a step came while not resumed, 1 if the queue was empty, 3 while a bubble is up.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.fenvolin.lib.utils.DensityUtils;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.view.HomeBubbleView;
import com.jalnelix.android.wdb.homepage.model.HomePageViewModel;
import com.jalnelix.android.wdb.homepage.model.HomeUserBubbleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeOverlayFragment extends Fragment {


    private View rootView;
    private FrameLayout bubbleContainer;


    private List<HomeUserBubbleBean.CellData> pendingBubbles = new ArrayList<>();
    private HomeBubbleView currentBubble;

    private int state = 0;

    private HomePageViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is scoped to the host activity, so every fragment of that activity asking for
        // HomePageViewModel gets the same instance.
        viewModel = ViewModelProviders.of(getActivity()).get(HomePageViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Once a view has been created it is handed back as is, so re-creating the view reuses the
        // old layout instead of inflating a new one.
        if (rootView != null) {
            return rootView;
        }
        return inflater.inflate(R.layout.wdb_homepage_fragment_overlay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs only for the first view; later passes receive the same cached rootView.
        if (rootView == null) {
            rootView = view;
            initViews();
        }
    }

    private void initViews() {
        // The root view is the container, so the overlay layout's root must be a FrameLayout or
        // this cast throws.
        bubbleContainer = (FrameLayout) rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // State 2 means a step was skipped while paused, so the loop restarts here; an empty queue
        // (state 1) is left as is.
        if (state == 2) {
            showNextBubble();
        }
        if (state == 1) {
        }
    }

    private void showNextBubble() {
        // Nothing is shown while paused; state 2 makes onResume retry.
        if (!isResumed()) {
            state = 2;
        } else if (pendingBubbles.size() == 0) {
            // 数据为空
            state = 1;
            //清除View
            if (currentBubble != null) {
                // Dropping the view means the next non-empty round creates and adds a fresh one.
                bubbleContainer.removeView(currentBubble.view);
                currentBubble = null;
            }
        } else {
            state = 3;
            // Entries are taken oldest first.
            HomeUserBubbleBean.CellData cellData = pendingBubbles.remove(0);

            // 创建或复用bubbleView
            HomeBubbleView bubbleView = currentBubble;
            // At most one bubble view exists: it is created and added on first use and only
            // rebound after that.
            if (bubbleView == null) {
                bubbleView = new HomeBubbleView(bubbleContainer);
                bubbleContainer.addView(bubbleView.view);
            }
            currentBubble = bubbleView;
            bubbleView.bind(cellData);

            // 开始动画
            bubbleView.view.setAlpha(0);
            bubbleView.view.setTranslationY(0);
            animateIn(bubbleView.view)
                    .setListener(showAnimatorListener)
                    .start();

            // 上报记录

                if (cellData != null) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("name","news_bubble_up");
                    data.put("type", Integer.toString(cellData.getType()));
                    data.put("url", cellData.getJumpUrl());
                    // Each shown bubble is reported once, with its type as a decimal string and
                    // its jump URL.
                    UTUtil.commitItemExposure(2201, data, "home");
                }
        }
    }

    /**
     * Both the end and the cancel paths schedule the hide, so the loop keeps going even when the
     * animation is interrupted.
     */
    private Animator.AnimatorListener showAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            scheduleHide();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            scheduleHide();
        }

        private void scheduleHide() {
            if (currentBubble != null) {
                // 5秒后开始消失动画
                bubbleContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // currentBubble is read when this runs, 5000 ms after posting, not when it
                        // was posted.
                        animateOut(currentBubble.view)
                                .setListener(hideAnimatorListener)
                                .start();
                    }
                }, 5000);
            }
        }
    };

    private Animator.AnimatorListener hideAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            scheduleNextBubble();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            scheduleNextBubble();
        }

        private void scheduleNextBubble() {
            // 5秒后开始下一个
            bubbleContainer.postDelayed(nextBubbleTask, 5000);
        }
    };

    private Runnable nextBubbleTask = new Runnable() {
        @Override
        public void run() {
            showNextBubble();
        }
    };

    /**
     * Over 400 ms the view fades to alpha 1 and rises to 23dp above its layout position, converted
     * to pixels for the screen's density. The factor-2 deceleration slows it near the end.
     */
    private ViewPropertyAnimator animateIn(View view) {
        return view.animate()
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator(2))
                .alpha(1)
                .translationY(-DensityUtils.dip2px(view.getContext(), 23));
    }

    /**
     * The view fades to 0 and keeps rising to 43dp above its layout position, a further 20dp from
     * where animateIn left it. The acceleration speeds it up as it leaves.
     */
    private ViewPropertyAnimator animateOut(View view) {
        return view.animate()
                .setDuration(400)
                .setInterpolator(new AccelerateInterpolator(2))
                .alpha(0)
                .translationY(-DensityUtils.dip2px(view.getContext(), 43));
    }
}
