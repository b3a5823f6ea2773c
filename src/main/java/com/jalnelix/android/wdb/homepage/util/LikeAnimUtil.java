/*
 * Gives like and unlike feedback on a view by setting its selected state and running a short scale
 * bounce on both axes at once.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 评论点赞的动画：点赞时选中并弹一下，取消时取消选中并缩一下，reset 直接回到未赞状态
 */
public class LikeAnimUtil {
    private static final long DURATION = 300;

    public static void play(View view) {
        playLike(view);
    }

    public static void playLike(View view) {
        if (view == null) {
            return;
        }
        view.setSelected(true);
        // Scales 1 → 1.25 → 1 over 300 ms, so the view ends at its normal size.
        scale(view, 1f, 1.25f, 1f);
    }

    public static void playUnlike(View view) {
        if (view == null) {
            return;
        }
        view.setSelected(false);
        scale(view, 1f, 0.8f, 1f);
    }

    public static void reset(View view) {
        if (view == null) {
            return;
        }
        // After cancelling any animation started through view.animate(), the scale is set straight
        // back to 1 so no size is left over from an earlier bounce.
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setSelected(false);
    }

    /**
     * The same keyframe values drive scaleX and scaleY in parallel, played in the order given.
     */
    private static void scale(View view, float... values) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", values), ObjectAnimator.ofFloat(view, "scaleY", values));
        set.setDuration(DURATION);
        set.start();
    }
}
