/*
 * Overlay layout that, on a double tap, draws particles above its children: one copy of a supplied
 * bitmap that grows, holds, then swells while fading, plus three icons that fly up along random
 * cubic Bezier curves. The bitmap particles are stepped by a handler message that re-posts itself
 * only while any exist. Each icon particle is driven by its own ValueAnimator through
 * BezierEvaluator. Both lists are painted in dispatchDraw after the children. setTweetBitmap must
 * be called before the first double tap, because drawing reads the bitmap and the icon slots it
 * fills.
 */
package com.jalnelix.android.wdb.homepage.view.tweet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.weidian.configcenter.ConfigCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BezierTweetLayout extends FrameLayout implements GestureDetector.OnDoubleTapListener{

    /**
     * Notified after each accepted double tap; may stay null.
     */
    private TweetListener tweetListener;
    public interface TweetListener{
        void onTweetAdded();
    }

    /**
     * Gate that lets addTweet post the first update message: addTweet sets it when the list is
     * empty and clears it after posting, and the handler clears it when the loop ends, so only an
     * empty list reopens it.
     */
    private boolean scheduled = true;

    private Bitmap bitmap;
    /**
     * Bound to the Looper of the thread that constructs the view, so updates run there.
     */
    private TweetHandler handler = new TweetHandler();
    private Random random = new Random();
    /**
     * Bitmap particles, stepped by the handler loop and removed by fadeTweet.
     */
    private List<TweetParticle> tweets = new ArrayList<>();
    /**
     * Icon particles, each moved by its own animator and removed when its alpha reaches 0.
     */
    private List<TweetParticle> emojiTweets = new ArrayList<>();

    private Matrix matrix = new Matrix();
    private Matrix emojiMatrix = new Matrix();
    private GestureDetector gestureDetector;
    /**
     * Slots filled by setTweetBitmap; iconCount limits the random index to the 12 or 24 that were
     * loaded.
     */
    private Bitmap[] icons = new Bitmap[24];
    private int iconCount = 24;

    /**
     * Previous raised tap position, used to tilt the next particle; starts at the origin.
     */
    private PointF lastPoint = new PointF(0,0);

    private class TweetHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is one animation frame: step every particle, redraw, then re-post with no
            // delay while any remain, otherwise stop the loop.
            switch (msg.what){
                case 0:
                    updateTweets();
                    invalidate();
                    if (tweets!=null && tweets.size()>0) {
                        sendEmptyMessage(0);
                    } else {
                        scheduled = false;
                    }
                    break;
            }
        }
    }

    public BezierTweetLayout(Context context) {
        super(context);
        initLayout();
        initGestureDetector();
    }

    public BezierTweetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        initGestureDetector();
    }

    public BezierTweetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        initGestureDetector();
    }

    public BezierTweetLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
        initGestureDetector();
    }

    public void setTweetListener(TweetListener tweetListener){
        this.tweetListener = tweetListener;
    }

    private void initGestureDetector() {
        // SimpleOnGestureListener supplies empty handlers; this view registers itself only for the
        // double-tap callbacks.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * A null source returns early and keeps the previous images; a source larger than bitmapSize
     * on either side is scaled to a bitmapSize square, so its aspect ratio is not kept.
     */
    public void setTweetBitmap(Bitmap srcBitmap, int bitmapSize){
        if (srcBitmap==null){
            return;
        }

        if (srcBitmap.getWidth()>bitmapSize || srcBitmap.getHeight()>bitmapSize){
            bitmap = Bitmap.createScaledBitmap(srcBitmap, bitmapSize, bitmapSize, true);
        }else {
            bitmap = srcBitmap;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decode icons at half width and half height, a quarter of the pixels.
        opts.inSampleSize = 2;

        // The remote flag picks the 12-image set or the 24-image set; a missing config counts as
        // false.
        JSONObject config = ConfigCenter.getInstance().getConfigSync(getContext(), "LoveAnimationConfig", JSONObject.class);
        boolean celebrate = config != null?config.getBooleanValue("celebrate"):false;
        iconCount = celebrate?12:24;

        if (celebrate) {
            icons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res1, opts);
            icons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res2, opts);
            icons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res3, opts);
            icons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res4, opts);
            icons[4] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res5, opts);
            icons[5] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res6, opts);
            icons[6] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res7, opts);
            icons[7] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res8, opts);
            icons[8] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res9, opts);
            icons[9] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res10, opts);
            icons[10] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res11, opts);
            icons[11] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_guoqing_res12, opts);
        }else {
            icons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_1, opts);
            icons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_2, opts);
            icons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_3, opts);
            icons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_4, opts);
            icons[4] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_5, opts);
            icons[5] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_6, opts);
            icons[6] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_7, opts);
            icons[7] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_8, opts);
            icons[8] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_9, opts);
            icons[9] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_10, opts);
            icons[10] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_11, opts);
            icons[11] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_12, opts);
            icons[12] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_13, opts);
            icons[13] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_14, opts);
            icons[14] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_15, opts);
            icons[15] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_16, opts);
            icons[16] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_17, opts);
            icons[17] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_18, opts);
            icons[18] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_19, opts);
            icons[19] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_20, opts);
            icons[20] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_21, opts);
            icons[21] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_22, opts);
            icons[22] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_23, opts);
            icons[23] = BitmapFactory.decodeResource(getResources(), R.drawable.wdb_homepage_icon_tweet_24, opts);
        }
    }

    private void initLayout(){

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so particles sit on top; icons are drawn before bitmap particles,
        // which therefore cover them.
        super.dispatchDraw(canvas);

        for(int i=0; i<emojiTweets.size(); i++){
            TweetParticle particle = emojiTweets.get(i);
            emojiMatrix.reset();
            // Scale then rotate about the particle's point; the bitmap is offset by half its size
            // so that point is its middle.
            emojiMatrix.postScale(particle.scale, particle.scale, particle.x, particle.y);
            emojiMatrix.postRotate(particle.rotation, particle.x, particle.y);
            canvas.save();
            canvas.concat(emojiMatrix);
            canvas.drawBitmap(icons[particle.iconIndex], particle.x - icons[particle.iconIndex].getWidth()/2,
                    particle.y - icons[particle.iconIndex].getHeight()/2, particle.paint);
            canvas.restore();
        }

        for(int i=0; i<tweets.size(); i++){
            TweetParticle particle = tweets.get(i);
            matrix.reset();
            matrix.postScale(particle.scale, particle.scale, particle.x, particle.y);
            matrix.postRotate(particle.rotation, particle.x, particle.y);
            canvas.save();
            canvas.concat(matrix);
            canvas.drawBitmap(bitmap, particle.x - bitmap.getWidth()/2,
                    particle.y - bitmap.getHeight()/2, particle.paint);
            canvas.restore();
        }
    }

    private void updateTweets(){
        // Particles younger than 500 grow and hold; older ones fade.
        for (int i=0; i<tweets.size(); i++){
            TweetParticle particle = tweets.get(i);
            if (particle.age<500){
                growTweet(particle);
            }else {
                fadeTweet(particle);
            }
        }
    }

    /**
     * Scale climbs by 0.02 per frame from 0.8, so about ten frames reach 1; the clamp makes scale
     * exactly 1, which the equality check needs. Only then does age advance, 25 per frame, so a
     * particle holds at full size for 20 frames before fading.
     */
    private void growTweet(TweetParticle particle){
        if (particle.scale == 1){
            particle.age = particle.age + 25;
            return;
        }

        particle.scale += 0.02;
        if (particle.scale > 1){
            particle.scale = 1;
        }
    }

    /**
     * Each frame scale grows by 0.15 and alpha drops by 30: 255, 225, and so on to 15, then -15
     * clamped to 0, nine steps. The clamp is needed because removal waits for alpha to equal 0,
     * which happens on the following frame.
     */
    private void fadeTweet(TweetParticle particle){
        if (particle.alpha == 0){
            particle.paint = null;
            tweets.remove(particle);
            return;
        }
        particle.scale += 0.15;
        particle.alpha-= 30;
        if (particle.alpha<0){
            particle.alpha = 0;
        }
        particle.paint.setAlpha(particle.alpha);
    }

    private void addTweet(MotionEvent event){
        // The particle sits 50 dp above the touch point.
        final int position = AppUtil.DensityUtil.dip2px(getContext(), 50);
        float x = event.getX();
        float y = event.getY() - position;

        TweetParticle particle = new TweetParticle();
        particle.scale = 0.8f;
        particle.alpha = 255;
        particle.x = (int) x;
        particle.y = (int) y;
        particle.paint = createPaint(particle.alpha);

        // Tilt along the direction from the previous tap, slope clamped to +/-0.5
        float slope = (lastPoint.y - y)/(lastPoint.x - x);
        // Written as a negated comparison so a NaN slope, from a tap at the last point, is clamped
        // too: NaN fails slope > 0 and becomes -0.5, and an infinite slope takes the bound of its
        // sign. Example: last (100, 200), now (200, 150) gives 50 / -100 = -0.5, so rotation is 15
        // degrees.
        if (!(Math.abs(slope)<0.5)) {
            if (slope > 0) {
                slope = 0.5f;
            }else {
                slope = -0.5f;
            }
        }

        // Rotation therefore stays within -15 to 15 degrees.
        particle.rotation = -slope*30;
        Log.e("BezierTweet", "" + particle.rotation);

        lastPoint = new PointF(x, y);

        // An empty list means the handler loop has stopped, so a new first message is allowed.
        if (tweets.size()==0){
            scheduled = true;
        }
        tweets.add(particle);
        invalidate();

        // Posted once per loop start; while the loop runs, the new particle is picked up by the
        // next frame.
        if (scheduled) {
            handler.sendEmptyMessage(0);
            scheduled = false;
        }
    }

    /**
     * Launches one icon 70 dp above the tap, shifted by columnOffset pixels, flying to a point 40
     * px right and 200 dp higher in one second at an accelerating rate. The first control point
     * lies 350 px left to 49 px right of x and 101 to 300 px above y; the second 50 to 99 px right
     * of x, at three fifths of y plus up to 49 px. Only a positive offset reverses the x curve.
     */
    private void addEmojiTweet(MotionEvent event, int columnOffset){
        final int position = AppUtil.DensityUtil.dip2px(getContext(), 70);
        float x = event.getX() + columnOffset;
        float y = event.getY() - position;

        PointF startPoint = new PointF(x, y);
        PointF endPoint = new PointF(x + 40, y - AppUtil.DensityUtil.dip2px(getContext(), 200));
        PointF controlPoint1 = new PointF();
        controlPoint1.x = x + random.nextInt(400) - 350;
        controlPoint1.y = y + random.nextInt(200) - 300;
        PointF controlPoint2 = new PointF();
        controlPoint2.x = x + random.nextInt(50) + 50;
        controlPoint2.y = 3*y/5 + random.nextInt(50);
        BezierEvaluator evaluator = new BezierEvaluator(controlPoint1, controlPoint2, columnOffset>0);
        final TweetParticle particle = new TweetParticle();
        particle.x = (int) x;
        particle.y = (int) y;
        particle.alpha = 255;
        particle.scale = 1;
        particle.paint = createPaint(particle.alpha);

        // Random slot among the loaded icons only.
        particle.iconIndex = random.nextInt(iconCount);

        ValueAnimator animator = ValueAnimator.ofObject(evaluator, startPoint, endPoint);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                particle.x = (int) point.x;
                particle.y = (int) point.y;
                // Over the run scale and alpha fall from full to 0 and rotation rises to 45
                // degrees; at fraction 0.5 alpha is 127.
                particle.scale = 1 - animation.getAnimatedFraction();
                particle.alpha = (int)((1f -animation.getAnimatedFraction())*255);
                particle.paint.setAlpha(particle.alpha);
                particle.rotation = animation.getAnimatedFraction()*45;
                invalidate();
                // The cast gives 0 only once the fraction exceeds 254/255, so removal comes at the
                // very end of the run.
                if (particle.alpha == 0) {
                    emojiTweets.remove(particle);
                }
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1000);
        animator.start();

        // Added after start; the list holds it until its update listener removes it.
        emojiTweets.add(particle);
    }

    private Paint createPaint(int alpha){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);
        return paint;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if (e.getX()>(dm.widthPixels- AppUtil.DensityUtil.dip2px(getContext(), 80))){
            return false;
        }
        addTweet(e);
        addEmojiTweet(e, -50);
        addEmojiTweet(e, 0);
        addEmojiTweet(e, 50);
        if (tweetListener!=null){
            tweetListener.onTweetAdded();
        }

        return true;
    }

    /**
     * The detector's result is discarded in onInterceptTouchEvent, so these return values do not
     * affect touch handling.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }
}
