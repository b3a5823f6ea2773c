/*
 * Base class for guide overlay content. The constructor calls setupContent() and then caches
 * getCloseView() and getTouchEventView(). Because this runs inside the superclass constructor,
 * subclass field initializers have not run yet, so subclasses must build their children in
 * setupContent. GuideView calls both getters again when it binds clicks.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class GuideViewContent extends RelativeLayout {
    private View closeView;
    private View touchEventView;
    public GuideViewContent(Context context) {
        this(context, null);
    }

    public GuideViewContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideViewContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupContent();
        closeView = getCloseView();
        touchEventView = getTouchEventView();
    }

    /**
     * 初始化自定义View
     */
    public abstract void setupContent();

    /**
     * 获取关闭按钮View
     */
    public abstract View getCloseView();

    /**
     * 获取支持触摸View
     */
    public abstract View getTouchEventView();

}
