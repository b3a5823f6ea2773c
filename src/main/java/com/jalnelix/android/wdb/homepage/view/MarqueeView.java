/*
 * Horizontal scroll view that animates its inflated content row by scrolling it one pixel per
 * run() call. run() reposts itself through postDelayed only while running is true, so callers must
 * set running before the first call. After one full pass, run() moves the content to the next
 * pass's start offset, hides the view and calls stop(). Direction and spacing come from the
 * wdb_homepage_marquee attributes, and touches are ignored.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;

import java.util.Timer;

/**
 * 跑马灯view
 */

public class MarqueeView extends HorizontalScrollView implements Runnable{
    /**
     * 块之间的间隔
     */
    private int viewMargin = 20;
    /**
     * 滚动速度，值越大速度越快
     */
    private int scrollSpeed = 5;

    private LinearLayout content;

    /**
     * 从右往左
     */
    public static final int SCROLL_DIRECTION_RIGHT = 2;

    /**
     * 从左往右
     */
    public static final int SCROLL_DIRECTION_LEFT = 1;

    private int scrollDirection = SCROLL_DIRECTION_RIGHT;

    private Timer timer;

    /**
     * The content's current x scroll. Each run() call scrolls to it and then moves it by one.
     */
    private int scrollOffset;
    /**
     * In the right direction it is refreshed to the content width on every step; in the left
     * direction it is where the content jumps after a pass.
     */
    private int maxOffset;
    private int screenWidth;

    /**
     * run() reposts itself only while this is true, and stop() clears it.
     */
    public boolean running;

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    void init(Context context, AttributeSet attrs, int defStyleAttr){
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.wdb_homepage_marquee,
                defStyleAttr, 0);
        // Attribute index 1 gives the spacing, defaulting to 7 dp, and index 0 gives the
        // direction, defaulting to SCROLL_DIRECTION_RIGHT.
        this.viewMargin = (int)a.getDimension(1, AppUtil.DensityUtil.dip2px(context, 7));
        this.scrollDirection = a.getInt(0, MarqueeView.SCROLL_DIRECTION_RIGHT);

        a.recycle();

        // The screen width is read once. It ends a left pass and becomes the negative start offset
        // after a right pass.
        screenWidth = AppUtil.getScreenWidth(AppUtil.getAppContext());

        setContent(R.layout.wdb_homepage_marquee_view);
    }

    private void setContent(@LayoutRes int resId){
        content = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.wdb_homepage_marquee_view, null);
        // Fill viewport stretches the content to at least the scroll view's width.
        setFillViewport(true);
        addView(content);
    }

    public void stop(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    public void setViewMargin(int viewMargin){
        this.viewMargin = viewMargin;
    }

    public void setScrollSpeed(int scrollSpeed){
        this.scrollSpeed = scrollSpeed;
    }

    public void setScrollDirection(int direction){
        this.scrollDirection = direction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means touches are never consumed, so the user cannot drag the marquee.
        return false;
    }

    @Override
    public void run() {
        switch (scrollDirection){
            case SCROLL_DIRECTION_LEFT:
                content.scrollTo(scrollOffset,0);//移动x轴坐标
                scrollOffset--;
                // Example: with a 1080 px screen, the offset counts 0, -1, and so on; when it
                // reaches -1080, the content jumps to maxOffset and the view hides and stops.
                if(-scrollOffset >= screenWidth)   {//第一次滚动完
                    content.scrollTo(maxOffset,0);
                    scrollOffset = maxOffset;
                    wrapped = true;
                    setVisibility(View.INVISIBLE);
                    stop();
                }
                break;
            case SCROLL_DIRECTION_RIGHT:
                content.scrollTo(scrollOffset,0);//移动x轴坐标
                scrollOffset++;
                maxOffset = content.getWidth();
                // Example: with content 1500 px wide, scrollTo runs for 0 through 1499; when the
                // counter reaches 1500, the content is placed at -screenWidth so the next pass
                // enters from the right edge.
                if(scrollOffset >= maxOffset)   {//第一次滚动完
                    content.scrollTo(-screenWidth,0);
                    scrollOffset = -screenWidth;
                    wrapped = true;
                    setVisibility(View.INVISIBLE);
                    stop();
                }
                break;
        }

        if(running){
            // The delay uses integer division: speed 5 gives 10 ms, any speed above 50 gives 0 ms,
            // and scrollSpeed must never be zero.
            postDelayed(this, 50 / scrollSpeed);
        }
    }

    /**
     * Set to true whenever a pass completes.
     */
    private boolean wrapped = false;
}
