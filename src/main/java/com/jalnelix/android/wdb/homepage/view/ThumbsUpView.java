/*
 * Draws a two-state thumbs-up icon and animates between the states by scaling drawables on a
 * canvas. Four float progress fields drive onDraw: outProgress shrinks the old icon, and once it
 * reaches 1 the icon for the current liked state grows back in through likeInProgress or
 * unlikeInProgress. The animators built in init write those fields through the public setters by
 * reflection, and each tick calls invalidate through onAnimationUpdate. The liked field picks
 * which drawable is outgoing and which is incoming, so it must already hold the new state when the
 * matching AnimatorSet starts.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.jalnelix.android.wdb.homepage.R;

/**
 * @Desc 点赞控件
 */

public class ThumbsUpView extends View implements ValueAnimator.AnimatorUpdateListener {


    /**
     * Holds the new state: while outProgress is below 1 the other state's drawable is drawn
     * shrinking, and afterwards this state's drawable grows in.
     */
    public boolean liked;

    private Drawable tweetDrawable, untweetDrawable;
    private Paint paint;

    private ObjectAnimator unlikeOutAnimator, likeOutAnimator, likeInAnimator, unlikeInAnimator, flashAnimator;

    private AnimatorSet likeSet, unlikeSet;

    /**
     * The starting values 1, 0 and 1 skip the out phase at rest and draw the unliked icon at full
     * size; if liked is set without running likeSet, likeInProgress 0 draws the shrunk size.
     */
    private float
            outProgress = 1f,
            likeInProgress,
            unlikeInProgress = 1f,
            flashProgress = 0f;

    private int contentWidth, contentHeight; // content dynamics
    /**
     * These are 32dp each and are used by onMeasure for AT_MOST axes; field initializers run after
     * the View constructor, so resources are already available.
     */
    private int defaultWidth = dpToPx(32), defaultHeight = dpToPx(32); // layout params
    private int topOffset;

    private Path clipPath = new Path();

    private float
            scale = 0.8f,           // 拇指相对于原图的缩放大小
            bounceScale = 0.65f,    // 拇指占整个Content的缩放大小
            shrinkFactor = 0.75f;   // 点击时，Out阶段的缩放因子*bounceScale

    private Rect bounds = new Rect();
    private Point center = new Point();
    private int iconSize = 0;

    public ThumbsUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ThumbsUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        tweetDrawable = getResources().getDrawable(R.drawable.wdb_homepage_ic_video_tweet);
        untweetDrawable = getResources().getDrawable(R.drawable.wdb_homepage_ic_video_untweet);

        paint = new Paint();
        paint.setDither(true);
        paint.setColor(0xf74a3c);
        paint.setStyle(Paint.Style.FILL);


        // The property names must match the get/set pairs below, because ObjectAnimator finds
        // setOutProgress and the others by reflection; both out animators drive the same field.
        unlikeOutAnimator = ObjectAnimator.ofFloat(this, "outProgress", 0f, 1f);
        likeOutAnimator = ObjectAnimator.ofFloat(this, "outProgress", 0f, 1f);
        likeInAnimator = ObjectAnimator.ofFloat(this, "likeInProgress", 0f, 1f);
        unlikeInAnimator = ObjectAnimator.ofFloat(this, "unlikeInProgress", 0f, 1f);
        flashAnimator = ObjectAnimator.ofFloat(this, "flashProgress", 0f, 1f);

        configureDurations();

        likeInAnimator.setInterpolator(new OvershootInterpolator());

        // flashAnimator gets no listener, and its frames are redrawn by likeInAnimator's
        // invalidate calls, since its 300–480ms run lies inside likeIn's 200–500ms.
        unlikeOutAnimator.addUpdateListener(this);
        likeOutAnimator.addUpdateListener(this);
        likeInAnimator.addUpdateListener(this);
        unlikeInAnimator.addUpdateListener(this);

        likeSet = new AnimatorSet();
        unlikeSet = new AnimatorSet();

        // All three start together, and the staggering comes from the start delays set in
        // configureDurations.
        likeSet.play(likeOutAnimator).with(likeInAnimator).with(flashAnimator);
        unlikeSet.play(unlikeInAnimator).with(unlikeOutAnimator);
    }

    private void configureDurations() {
        // The likeSet timeline is out 0–200ms, likeIn 200–500ms with overshoot and flash
        // 300–480ms; unlikeSet runs its 5ms in and 200ms out together from 0.
        flashAnimator.setStartDelay(300);
        flashAnimator.setDuration(180);

        unlikeOutAnimator.setDuration(200);
        likeOutAnimator.setDuration(200);

        likeInAnimator.setStartDelay(200);
        likeInAnimator.setDuration(300);
        unlikeInAnimator.setDuration(5);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only AT_MOST axes are replaced by the defaults, and an EXACTLY or UNSPECIFIED axis keeps
        // what super.onMeasure set; for example, an AT_MOST width with an EXACTLY 120px height
        // gives defaultWidth by 120.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, defaultHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The size is recomputed on every frame from the view size minus padding, scaled by 0.8.
        contentWidth = (int) (scale * (getWidth() - getPaddingLeft() - getPaddingRight()));
        contentHeight = (int) (scale * (getHeight() - getPaddingTop() - getPaddingBottom()));

        // content coordinates
        center.x = getWidth() / 2;
        center.y = getHeight() / 2;

        // This picks the smaller side: width 100 and height 80 give a max of 100, which is not the
        // height, so iconSize is 80; equal sides give the width.
        iconSize = Math.max(contentWidth, contentHeight) == contentHeight ? contentWidth : contentHeight;

        // The icon is drawn 13% of iconSize above center, for example 10px for an iconSize of 80.
        topOffset = (int) (iconSize * 0.13);

        // The outgoing icon has side iconSize*bounceScale*(1-shrinkFactor*outProgress); with an
        // iconSize of 80 it shrinks from 52px at outProgress 0 to 13px at 1.
        if (outProgress < 1) {
            bounds.left = (int) (center.x - iconSize * bounceScale * (1 - shrinkFactor * outProgress) / 2);
            bounds.top = (int) (center.y - iconSize * bounceScale * (1 - shrinkFactor * outProgress) / 2) - topOffset;
            bounds.right = (int) (center.x + iconSize * bounceScale * (1 - shrinkFactor * outProgress) / 2);
            bounds.bottom = (int) (center.y + iconSize * bounceScale * (1 - shrinkFactor * outProgress) / 2) - topOffset;

            if (liked) {
                untweetDrawable.setBounds(bounds);
                untweetDrawable.draw(canvas);

            } else {
                tweetDrawable.setBounds(bounds);
                tweetDrawable.draw(canvas);
            }
        }

        // The incoming icon is held back until the out phase is done.
        if (outProgress < 1) return;

        if (liked) {

            // This is the reverse of the out formula: likeInProgress 0 gives the 13px start
            // (iconSize 80) and 1 gives 52px, and the overshoot interpolator briefly pushes it
            // past 52px.
            bounds.left = (int) (center.x - iconSize * bounceScale * (1 - shrinkFactor * (1 - likeInProgress)) / 2);
            bounds.top = (int) (center.y - iconSize * bounceScale * (1 - shrinkFactor * (1 - likeInProgress)) / 2) - topOffset;
            bounds.right = (int) (center.x + iconSize * bounceScale * (1 - shrinkFactor * (1 - likeInProgress)) / 2);
            bounds.bottom = (int) (center.y + iconSize * bounceScale * (1 - shrinkFactor * (1 - likeInProgress)) / 2) - topOffset;


            tweetDrawable.setBounds(bounds);
            tweetDrawable.draw(canvas);

            canvas.save();
            clipPath.addCircle(contentWidth / 2 + contentHeight * 2 / 24, contentHeight * 5 / 8, (contentHeight * 14 / 24) * flashProgress, Path.Direction.CCW);
            canvas.clipPath(clipPath);
            clipPath.reset();
            canvas.restore();
        } else {

            // The same growth is driven by unlikeInProgress, which reaches full size within 5ms.
            bounds.left = (int) (center.x - iconSize * bounceScale * (1 - shrinkFactor * (1 - unlikeInProgress)) / 2);
            bounds.top = (int) (center.y - iconSize * bounceScale * (1 - shrinkFactor * (1 - unlikeInProgress)) / 2) - topOffset;
            bounds.right = (int) (center.x + iconSize * bounceScale * (1 - shrinkFactor * (1 - unlikeInProgress)) / 2);
            bounds.bottom = (int) (center.y + iconSize * bounceScale * (1 - shrinkFactor * (1 - unlikeInProgress)) / 2) - topOffset;

            untweetDrawable.setBounds(bounds);
            untweetDrawable.draw(canvas);
        }
    }


    public float getOutProgress() {
        return outProgress;
    }

    public void setOutProgress(float outProgress) {
        this.outProgress = outProgress;
    }

    public float getLikeInProgress() {
        return likeInProgress;
    }

    public void setLikeInProgress(float likeInProgress) {
        this.likeInProgress = likeInProgress;
    }

    public float getUnlikeInProgress() {
        return unlikeInProgress;
    }

    public void setUnlikeInProgress(float unlikeInProgress) {
        this.unlikeInProgress = unlikeInProgress;
    }

    public float getFlashProgress() {
        return flashProgress;
    }

    public void setFlashProgress(float flashProgress) {
        this.flashProgress = flashProgress;
    }

    private int dpToPx(int dp) {
        // This rounds to the nearest pixel: 32dp at density 1.33 is 42.56, and adding 0.5 then
        // truncating gives 43.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Every tick of the four listened animators repaints with the progress value just set.
        invalidate();
    }
}
