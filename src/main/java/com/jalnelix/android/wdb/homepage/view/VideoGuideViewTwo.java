/*
 * A horizontal version of the hand-swipe guide. setupContent inflates the left-facing layout,
 * makes this view clickable and schedules a click on the close view 5500ms later. The close and
 * touch views reach the GuideViewContent base through getCloseView and getTouchEventView.
 * showGuide fades the text in and starts a self-reposting loop that replays the swipe every 1400ms
 * until stopAnimations runs, which also happens on detach.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;

/**
 * @Desc 引导2，5.5秒后自动关闭
 */

public class VideoGuideViewTwo extends GuideViewContent {

    private View closeView;
    private View touchView;
    private View arrowView;
    private View guideTextView;

    private AnimatorSet handAnimatorSet;
    private AnimatorSet fadeAnimatorSet;

    private Runnable loopRunnable = new Runnable() {

        @Override
        public void run() {
            playHandAnimation();
            postDelayed(this, 1400);
        }
    };

    public VideoGuideViewTwo(Context context) {
        super(context);
    }

    public VideoGuideViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGuideViewTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setupContent() {

        View.inflate(getContext(), R.layout.wdb_homepage_video_guide_left, this);
        // A clickable view consumes the touches that reach it, so taps on the overlay do not pass
        // to the views beneath.
        setClickable(true);
        // The hand view serves as the close view and is also the view that moves in the animation.
        closeView = findViewById(R.id.hand);
        touchView = findViewById(R.id.content);
        arrowView = findViewById(R.id.arrow);
        guideTextView = findViewById(R.id.guide_text);
        // performClick fires whatever click listener the close view has at that moment;
        // stopAnimations does not remove this runnable.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                closeView.performClick();
            }
        }, 5500);
    }

    @Override
    public View getCloseView() {
        return closeView;
    }

    @Override
    public View getTouchEventView() {
        return touchView;
    }


    public void showGuide() {

        // This guards calls made before setupContent has bound the views.
        if (closeView == null || arrowView == null) return;

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(guideTextView, "alpha", 0f, 1f).setDuration(500);
        fadeAnimatorSet = new AnimatorSet();
        fadeAnimatorSet.play(fadeAnimator);
        fadeAnimatorSet.start();

        startLoop();
    }

    public void startLoop() {
        post(loopRunnable);
    }

    private void playHandAnimation() {
        int offset = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 36);
        // The timings match the vertical guide but use translationX: negative values move the hand
        // 36dp and the arrow 72dp to the left.
        ObjectAnimator handDown = ObjectAnimator.ofFloat(closeView, "translationX", 0, -offset).setDuration(800);
        ObjectAnimator arrowTrans = ObjectAnimator.ofFloat(arrowView, "translationX", 0, -offset * 2).setDuration(1000);
        ObjectAnimator arrowX = ObjectAnimator.ofFloat(arrowView, "scaleX", 0, 2).setDuration(1000);
        ObjectAnimator arrowY = ObjectAnimator.ofFloat(arrowView, "scaleY", 0, 2).setDuration(1000);
        ObjectAnimator arrowAlpha = ObjectAnimator.ofFloat(arrowView, "alpha", 1f, 0f).setDuration(1000);
        ObjectAnimator handUp = ObjectAnimator.ofFloat(closeView, "translationX", -offset, 0).setDuration(400);


        handAnimatorSet = new AnimatorSet();
        handAnimatorSet.setStartDelay(400);
        // One cycle lasts 1600ms (a 400ms delay, 800ms out and 400ms back); the 1400ms repost plus
        // the next 400ms delay starts the next cycle at 1800ms.
        handAnimatorSet.play(handDown).with(arrowTrans).with(arrowX).with(arrowY)
                .with(arrowAlpha).before(handUp);
        handAnimatorSet.start();
    }

    public void stopAnimations() {
        // The pending runnable is removed first so that no new set starts after the cancels.
        removeCallbacks(loopRunnable);
        if (handAnimatorSet != null) {
            handAnimatorSet.cancel();
        }
        if (fadeAnimatorSet != null) {
            fadeAnimatorSet.cancel();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimations();
    }


}
