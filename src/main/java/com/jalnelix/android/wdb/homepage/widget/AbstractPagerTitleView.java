/*
 * Keeps the colour and size settings of a tab title and applies them through applyState. Colour is
 * blended from normalColor to selectedColor by selectedFraction, while size switches between the
 * two sizes by selectedState; every setter re-applies at once. Both selection fields are protected
 * and are read only in applyState, so code that changes them must call it to show the change.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 文字 tab 标题的基类：选中/未选中两套颜色与字号，子类决定随滑动怎样变化
 */
public abstract class AbstractPagerTitleView extends TextView implements IPagerTitleView {

    protected int normalColor = Color.GRAY;
    protected int selectedColor = Color.BLACK;
    /**
     * 字号，单位 sp
     */
    protected int normalSize = 14;
    protected int selectedSize = 14;
    /**
     * 是否选中（决定字号等）
     */
    protected boolean selectedState;
    /**
     * 选中程度 0~1（决定颜色，滑动时渐变）
     */
    protected float selectedFraction;

    public AbstractPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // Applied in the constructor, so a new title already shows the normal grey at 14sp.
        applyState();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        applyState();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        applyState();
    }

    /**
     * 选中与未选中的字号，单位 sp
     */
    public void setTextSizes(int selectedSize, int normalSize) {
        this.selectedSize = selectedSize;
        this.normalSize = normalSize;
        applyState();
    }

    /**
     * 同 {@link #setTextSizes(int, int)}：选中与未选中的字号（sp）
     */
    public void setTextSize(int selectedSize, int normalSize) {
        setTextSizes(selectedSize, normalSize);
    }

    protected void applyState() {
        setTextColor(blendColor(normalColor, selectedColor, selectedFraction));
        // The float cast is needed: with two ints this call would resolve to this class's
        // setTextSize(int, int) rather than TextView's unit-and-size form.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (selectedState ? selectedSize : normalSize));
    }

    protected static int blendColor(int from, int to, float fraction) {
        // fraction is clamped to 0..1, then each ARGB channel is interpolated and truncated: grey
        // (136 per channel) to black at 0.5 gives 68 per channel.
        fraction = Math.max(0f, Math.min(1f, fraction));
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
