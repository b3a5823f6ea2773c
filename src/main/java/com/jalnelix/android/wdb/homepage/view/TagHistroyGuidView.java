/*
 * Supplies the content for a guide overlay: a right-aligned hint with an arrow, and a dismiss
 * label below it. It overrides GuideViewContent's setupContent to build these views, and
 * getCloseView and getTouchEventView to expose the dismiss label and the hint row; both getters
 * return null until setupContent has run. startGuideAnimation nudges the arrow sideways a few
 * times, and the animator is cancelled when the view is detached.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.util.CommonUtil;

/**
 * 标签页浏览记录的新手指引：指向右侧抽屉把手
 */
public class TagHistroyGuidView extends GuideViewContent {

    private View hintView;
    private View arrowView;
    private View closeView;
    private ObjectAnimator arrowAnimator;

    public TagHistroyGuidView(Context context) {
        super(context);
    }

    @Override
    public void setupContent() {
        Context context = getContext();
        int padding = CommonUtil.dp2px(context, 12);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Right gravity pushes the hint row and the dismiss label to the right edge of the column.
        content.setGravity(Gravity.RIGHT);
        content.setPadding(padding, padding, padding, padding);

        LinearLayout hint = new LinearLayout(context);
        hint.setOrientation(LinearLayout.HORIZONTAL);
        hint.setGravity(Gravity.CENTER_VERTICAL);
        TextView hintText = createText(context, "点这里，查看你最近浏览过的标签", 15);
        hint.addView(hintText);
        TextView arrow = createText(context, "→", 24);
        arrow.setPadding(padding / 2, 0, 0, 0);
        hint.addView(arrow);
        content.addView(hint);

        TextView close = createText(context, "我知道了", 13);
        close.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.topMargin = padding;
        content.addView(close, closeParams);

        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The whole hint row, text plus arrow, is kept for getTouchEventView, not just the text.
        hintView = hint;
        arrowView = arrow;
        closeView = close;
    }

    private TextView createText(Context context, String text, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    @Override
    public View getCloseView() {
        return closeView;
    }

    @Override
    public View getTouchEventView() {
        return hintView;
    }

    /**
     * 箭头来回移动几次
     */
    public void startGuideAnimation() {
        // Before setupContent there is no arrow, so the call does nothing.
        if (arrowView == null) {
            return;
        }
        // Any running animator is cancelled first, so repeated calls restart the motion instead of
        // running two animators on the same property.
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
        // Moves 0 to 10dp right. REVERSE with a repeat count of 5 gives six 500ms passes, about 3s
        // in all, ending back at 0.
        arrowAnimator = ObjectAnimator.ofFloat(arrowView, "translationX", 0, CommonUtil.dp2px(getContext(), 10));
        arrowAnimator.setDuration(500);
        arrowAnimator.setRepeatMode(ValueAnimator.REVERSE);
        arrowAnimator.setRepeatCount(5);
        arrowAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the arrow animation so it does not keep running once the view has been detached.
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
    }
}
