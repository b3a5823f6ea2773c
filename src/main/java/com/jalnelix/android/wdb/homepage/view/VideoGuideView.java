/*
 * After setupContent inflates the layout, showGuide fades the guide text in and starts a loop that
 * replays a vertical hand-swipe animation every 1400ms. The loop runnable reposts itself, so
 * stopAnimations must remove it to end the cycle, and it also runs on detach. This view exposes no
 * close or touch view to the GuideViewContent base.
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
 * @Desc 首页发现控件指引动画
 */

public class VideoGuideView extends GuideViewContent {

    private View handView;
    private View contentView;
    private View arrowView;
    private View guideTextView;

    private AnimatorSet handAnimatorSet;
    private AnimatorSet fadeAnimatorSet;

    /**
     * Each run starts a fresh set and then reposts itself; the next set's 400ms delay makes it
     * begin at 1800ms, just after the previous one ends at 1600ms.
     */
    private Runnable loopRunnable = new Runnable() {

        @Override
        public void run() {
            playHandAnimation();
            postDelayed(this, 1400);
        }
    };

    public VideoGuideView(Context context) {
        super(context);
    }

    public VideoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setupContent() {

        View.inflate(getContext(), R.layout.wdb_homepage_video_guide, this);
        handView = findViewById(R.id.hand);
        contentView = findViewById(R.id.content);
        arrowView = findViewById(R.id.arrow);
        guideTextView = findViewById(R.id.guide_text);

    }

    @Override
    public View getCloseView() {
        return null;
    }

    @Override
    public View getTouchEventView() {
        return null;
    }


    public void showGuide() {

        // This guards calls made before setupContent has bound the views.
        if (handView == null || arrowView == null) return;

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
        // The hand moves up by the 36dp offset over 800ms, while the arrow travels twice as far,
        // grows from 0 to 2x and fades out over 1000ms; negative translationY is upward.
        ObjectAnimator handDown = ObjectAnimator.ofFloat(handView, "translationY", 0, -offset).setDuration(800);
        ObjectAnimator arrowTrans = ObjectAnimator.ofFloat(arrowView, "translationY", 0, -offset * 2).setDuration(1000);
        ObjectAnimator arrowX = ObjectAnimator.ofFloat(arrowView, "scaleX", 0, 2).setDuration(1000);
        ObjectAnimator arrowY = ObjectAnimator.ofFloat(arrowView, "scaleY", 0, 2).setDuration(1000);
        ObjectAnimator arrowAlpha = ObjectAnimator.ofFloat(arrowView, "alpha", 1f, 0f).setDuration(1000);
        ObjectAnimator handUp = ObjectAnimator.ofFloat(handView, "translationY", -offset, 0).setDuration(400);


        handAnimatorSet = new AnimatorSet();
        handAnimatorSet.setStartDelay(400);
        // handUp follows handDown, so one cycle lasts 400ms delay + 800ms down + 400ms up =
        // 1600ms.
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
