/*
 * Text button that shows one label when not collected and another once collected. While it is
 * attached to a window, it is registered with WDMessager so that handleCollectNotify can update
 * it. That method accepts a Boolean or a Number and refreshes the label, and ignores any other
 * value. Registration starts in onAttachedToWindow and ends in onDetachedFromWindow.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.wdb.homepage.R;

/**
 * 进店/关注按钮：未关注显示“关注”，已关注显示“进店”
 * 显示期间订阅消息 user_collect（值为关注状态 true/false 或 1/0），别处改了关注状态时同步
 */
public class EnterShopCollectBtn extends FrameLayout {

    private TextView textView;
    /**
     * Starts false, so the first label is the string resource; only handleCollectNotify changes
     * it.
     */
    private boolean collected;

    public EnterShopCollectBtn(Context context) {
        super(context);
        initView(context);
    }

    public EnterShopCollectBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateText();
    }

    private void updateText() {
        // The uncollected label comes from resources, while the collected label is a fixed string.
        textView.setText(collected ? "进店" : getResources().getString(R.string.wdb_homepage_dymanic_collect_shop));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WDMessager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        WDMessager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * 消息 user_collect 的订阅方法（见 MessagerBundleSubscriberCenter）
     */
    void handleCollectNotify(WDMessage message) {
        Object value = message == null ? null : message.getValue();
        if (value instanceof Boolean) {
            collected = (Boolean) value;
        } else if (value instanceof Number) {
            // A number counts as collected only when its int value is 1; 0 and 2 count as not
            // collected, and 1.9 truncates to 1 and counts as collected.
            collected = ((Number) value).intValue() == 1;
        } else {
            // A null message or any other value type leaves both state and label unchanged.
            return;
        }
        updateText();
    }
}
