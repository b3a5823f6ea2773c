package com.jalnelix.lib.pulltorefresh.base.loadview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's pull-to-refresh library (not available here): the default loading animation, which
 * turns the bound image round and round. end() lets the current turn finish and then reports onAnimEnd (at once
 * when it is not turning); reset() stops it without a report.
 */
public class DefaultLoadingAnimation implements ILoadingAnimation {

    private static final long TURN_DURATION = 800;

    private final List<LoadingAnimListener> listeners = new ArrayList<>();
    private ImageView imageView;
    private ObjectAnimator animator;
    private boolean ending;

    public DefaultLoadingAnimation(Context context) {
    }

    @Override
    public void bind(ImageView imageView) {
        reset();
        this.imageView = imageView;
        animator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
        animator.setDuration(TURN_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (LoadingAnimListener listener : new ArrayList<>(listeners)) {
                    listener.onAnimStart(DefaultLoadingAnimation.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (ending) {
                    animation.end();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ending) {
                    ending = false;
                    notifyEnd();
                }
            }
        });
    }

    @Override
    public void start() {
        ending = false;
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void end() {
        if (animator != null && animator.isRunning()) {
            ending = true;
        } else {
            notifyEnd();
        }
    }

    @Override
    public void reset() {
        ending = false;
        if (animator != null) {
            animator.cancel();
        }
        if (imageView != null) {
            imageView.setRotation(0f);
        }
    }

    @Override
    public void addListener(LoadingAnimListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyEnd() {
        for (LoadingAnimListener listener : new ArrayList<>(listeners)) {
            listener.onAnimEnd(this);
        }
    }
}
