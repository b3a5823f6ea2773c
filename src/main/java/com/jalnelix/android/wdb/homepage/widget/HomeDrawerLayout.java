/*
 * Slides a child menu in and out by translationX, shows a mask while it is open, and reports each
 * change with a reason code. The closed offset comes from getClosedOffset and is re-applied on
 * every layout while closed and not animating, so size changes keep the handle in place. open,
 * close and closeWithReason all go through changeState, which ignores repeated requests. A
 * separate hint animation nudges the handle and is stopped on detach.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;

/**
 * 标签页右侧的浏览记录抽屉
 * 子View：drawer_menu 抽屉（靠右，收起时移出屏幕，只露出其中的把手 open），mask_view 打开时的遮罩
 */
public class HomeDrawerLayout extends FrameLayout {

    /**
     * Milliseconds for the open and close slide.
     */
    private static final int DURATION = 300;

    private View menuView;
    private View maskView;
    private View hintView;
    private boolean open;
    /**
     * True while a slide runs, so onLayout doesn't snap the menu to the closed offset
     * mid-animation.
     */
    private boolean settling;
    private OnDrawerListener drawerListener;
    private ObjectAnimator hintAnimator;

    public HomeDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView = findViewById(R.id.drawer_menu);
        maskView = findViewById(R.id.mask_view);
        hintView = findViewById(R.id.open);
        if (maskView != null) {
            // The mask stays hidden until the first open.
            maskView.setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // While closed and idle, the closed offset is re-applied after each layout, so a width
        // change moves the menu with it.
        if (!open && !settling && menuView != null) {
            menuView.setTranslationX(getClosedOffset());
        }
    }

    /**
     * 收起时抽屉的位移：把手在抽屉里时露出把手，否则整个移出
     */
    private float getClosedOffset() {
        int offset = menuView.getWidth();
        if (hintView != null && hintView.getParent() == menuView) {
            // A 300px menu with a 40px handle as a direct child gives 260, leaving the handle
            // showing; if the handle is elsewhere, the whole 300 is hidden.
            offset -= hintView.getWidth();
        }
        return offset;
    }

    public void setOnDrawerListener(OnDrawerListener listener) {
        this.drawerListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * 打开抽屉（点击触发）
     */
    public void open() {
        // Opening always reports reason 0.
        changeState(true, 0);
    }

    /**
     * 不计原因的关闭，如页面退到后台
     */
    public void close() {
        changeState(false, -1);
    }

    /**
     * @param reason 关闭方式：0 返回按钮，2 点击遮罩
     */
    public void closeWithReason(int reason) {
        changeState(false, reason);
    }

    private void changeState(boolean toOpen, int reason) {
        // A request for the current state does nothing and sends no callback.
        if (open == toOpen) {
            return;
        }
        open = toOpen;
        if (menuView != null) {
            // Cancels any running slide so the new one starts from the current translation.
            menuView.animate().cancel();
            settling = true;
            menuView.animate().translationX(toOpen ? 0 : getClosedOffset()).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    settling = false;
                }
            }).start();
        }
        if (maskView != null) {
            // The mask switches at once rather than following the slide.
            maskView.setVisibility(toOpen ? VISIBLE : GONE);
        }
        if (drawerListener != null) {
            // The listener is told when the slide starts, not when it ends.
            drawerListener.onDrawerStateChanged(toOpen, reason);
        }
    }

    /**
     * 把手左右晃动几下，提示可以打开浏览记录
     */
    public void startHintAnimation() {
        if (hintView == null) {
            return;
        }
        // Stops any earlier hint first, so two animators never drive the handle and it starts from
        // zero.
        stopHintAnimation();
        // A negative offset moves the handle 6dp to the left.
        float offset = -CommonUtil.dp2px(getContext(), 6);
        hintAnimator = ObjectAnimator.ofFloat(hintView, "translationX", 0, offset);
        hintAnimator.setDuration(400);
        hintAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Five repeats in reverse make six 400ms runs (out, back, out, back, out, back), which end
        // at zero after 2.4s.
        hintAnimator.setRepeatCount(5);
        hintAnimator.start();
    }

    public void stopHintAnimation() {
        if (hintAnimator != null) {
            hintAnimator.cancel();
            hintAnimator = null;
        }
        if (hintView != null) {
            hintView.setTranslationX(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the hint on detach and resets the handle to its resting position.
        stopHintAnimation();
        super.onDetachedFromWindow();
    }

    public interface OnDrawerListener {
        /**
         * @param open   打开还是关闭
         * @param reason 触发方式，-1 表示不需统计
         */
        void onDrawerStateChanged(boolean open, int reason);
    }
}
