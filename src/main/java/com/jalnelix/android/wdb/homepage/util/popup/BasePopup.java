/*
 * Builds a PopupWindow lazily. The first showAsDropDown or showAtLocation runs initAttributes,
 * inflates layoutId with the stored context, applies wrap-content size, focus, outside touch and a
 * transparent background, and then calls initViews. The context and layoutId must be set before
 * the first show or inside initAttributes, because creation reads both. Optional dimming adds a
 * translucent black drawable to the anchor's root-view overlay after showing, and dismiss removes
 * it.
 */
package com.jalnelix.android.wdb.homepage.util.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * 弹窗基类：子类在 initAttributes() 里设置布局和属性，在 initViews() 里找控件；
 * 弹窗在第一次显示时才创建内容，所以子类显示前设置的参数在 initViews() 里都能用到。
 */
public abstract class BasePopup<T extends BasePopup> extends PopupWindow {
    /**
     * Black at alpha 153 of 255, about 60% opaque.
     */
    private static final int DIM_COLOR = Color.argb(153, 0, 0, 0);

    private Context context;
    private int layoutId;
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable;
    /**
     * It is set before the creation work so a re-entrant show cannot create twice, and it is never
     * reset, so setter calls after the first show no longer change focus, outside touch or size.
     */
    private boolean created;
    /**
     * Non-null exactly while a dim drawable sits on an overlay; this stops a second show from
     * adding another one.
     */
    private ViewGroup dimParent;
    private ColorDrawable dimDrawable;

    /**
     * 设置布局、焦点、背景变暗等属性
     */
    protected abstract void initAttributes();

    /**
     * 内容创建后初始化控件
     */
    protected abstract void initViews(View contentView, T popup);

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContentView(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * 弹窗可获取焦点，点外部关闭
     */
    public void setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
    }

    /**
     * 弹出时把下面的页面变暗
     */
    public void setBackgroundDimEnable(boolean enable) {
        this.backgroundDimEnable = enable;
    }

    @SuppressWarnings("unchecked")
    private void createIfNeeded() {
        if (created) {
            return;
        }
        created = true;
        // initAttributes runs first so the layoutId, context and flags it sets are in place before
        // inflation.
        initAttributes();
        // Inflating with a null parent drops the layout root's own layout params; the popup size
        // comes from the WRAP_CONTENT calls below.
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(focusAndOutsideEnable);
        setOutsideTouchable(focusAndOutsideEnable);
        // PopupWindow needs a non-null background for outside touches to dismiss it on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The unchecked cast relies on each subclass declaring itself as T.
        initViews(contentView, (T) this);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        createIfNeeded();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Dimming is applied after the popup is shown, on the anchor's root view rather than the
        // popup's own window.
        applyDim(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        createIfNeeded();
        super.showAtLocation(parent, gravity, x, y);
        applyDim(parent);
    }

    @Override
    public void dismiss() {
        // The overlay drawable is removed before the window closes, and clearDim does nothing when
        // no dim was added.
        clearDim();
        super.dismiss();
    }

    private void applyDim(View anchor) {
        if (!backgroundDimEnable || dimParent != null || !(anchor.getRootView() instanceof ViewGroup)) {
            return;
        }
        dimParent = (ViewGroup) anchor.getRootView();
        dimDrawable = new ColorDrawable(DIM_COLOR);
        // Overlay drawables are not resized with the view, so the bounds are fixed to the root's
        // size at the moment of showing.
        dimDrawable.setBounds(0, 0, dimParent.getWidth(), dimParent.getHeight());
        ViewGroupOverlay overlay = dimParent.getOverlay();
        overlay.add(dimDrawable);
    }

    private void clearDim() {
        if (dimParent != null) {
            dimParent.getOverlay().remove(dimDrawable);
            dimParent = null;
            dimDrawable = null;
        }
    }
}
