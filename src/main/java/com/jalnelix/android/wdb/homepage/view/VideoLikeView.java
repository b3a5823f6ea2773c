/*
 * A like button backed by a Lottie animation, whose first frame is the unliked state and last
 * frame the liked state. likeMode chooses between the normal and the guide animation files.
 * setLikeState jumps to an end frame, while playLikeAnimation plays the normal animation once and
 * settles on the liked frame when it ends.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.jalnelix.android.wdb.homepage.R;

/**
 * 点赞的View
 */
public class VideoLikeView extends RelativeLayout {
    public LottieAnimationView lottieView;
    
    //当前点赞动画模式
    private int likeMode = 0; // 0: 普通点赞动画，1:引导点赞
    
    public VideoLikeView(Context context) {
        super(context);
        initView(context);
    }
    
    public VideoLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public VideoLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    private void initView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.wdb_homepage_video_like_view, this, true);
        lottieView = (LottieAnimationView)findViewById(R.id.lottieView);
        lottieView.setAnimation("video_like.json");
        likeMode = 0;
        // The view starts at progress 0, the unliked frame.
        setLikeState(false);
    }
    
    public void setLikeMode(int mode) {
        // Reloading is skipped when the mode is unchanged, and any value other than 1 loads the
        // normal file.
        if (likeMode == mode) {
            return;
        }
        likeMode = mode;
        if (likeMode == 1) {
            lottieView.setAnimation("video_like_guide.json");
        } else {
            lottieView.setAnimation("video_like.json");
        }
    }
    
    public int getLikeMode() {
        return likeMode;
    }
    
    /**
     * 开始循环播放动画，内部自动已经设置了循环播放模式 RESTART
     */
    public void startLoopAnimation() {
        // A repeat count of -1 repeats without end until stopAnimation is called.
        lottieView.setRepeatCount(-1);
        lottieView.setRepeatMode(LottieDrawable.RESTART);
        lottieView.playAnimation();
    }
    
    /**
     * 播放赞的动画
     */
    public void playLikeAnimation() {
        lottieView.setRepeatCount(0);
        lottieView.setRepeatMode(LottieDrawable.RESTART);
        // Each call adds a new listener; its end callback removes every listener on the Lottie
        // view, including ones added elsewhere, and then pins the liked frame.
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                lottieView.removeAllAnimatorListeners();
                setLikeState(true);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            
            }
        });
        lottieView.playAnimation();
    }
    
    public void stopAnimation() {
        lottieView.cancelAnimation();
    }
    
    /**
     * 设置为已赞 还是 未点赞的状态
     * @param liked true: 已赞，false: 未赞
     */
    public void setLikeState(boolean liked) {
        if (liked) {
            // Progress 1 is the last frame and 0 the first; the check skips setting a progress
            // that is already in place.
            if (lottieView.getProgress() != 1f) {
                lottieView.setProgress(1f);
            }
        } else {
            if (lottieView.getProgress() != 0f) {
                lottieView.setProgress(0f);
            }
        }
    }
    
    public void setLikeStateAnimation(boolean liked) {
        if (liked) {
            // This forces the normal animation, so a view in guide mode plays the regular like.
            setLikeMode(0);
            playLikeAnimation();
        } else {
            // Unliking has no animation and jumps straight to the first frame.
            lottieView.setProgress(0f);
        }
    }
}
