/*
 * Sizes a LinearLayout so one side follows the other by a fixed ratio, read from the first
 * attribute of its styleable. If the height spec is exact or at-most, the width becomes height
 * times ratio; otherwise the height becomes width times ratio. A ratio of zero or less leaves
 * measuring unchanged.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnelix.android.wdb.homepage.R;

public class HomeRatioLinearLayout extends LinearLayout {
    private float ratio = 0;
    /**
     * Starts true, but the first measure with an exact or at-most height sets it false and nothing
     * sets it back, so every later measure derives width from height.
     */
    private boolean useWidth = true;

    public HomeRatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.wdb_homepage_HomeRatioLinearLayout);
            // Index 0 is the first attribute of the styleable; with no attributes the ratio stays
            // 0, which turns the ratio logic off.
            ratio = attributes.getFloat(0, 0);
            attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (mHeightMode == MeasureSpec.EXACTLY || mHeightMode == MeasureSpec.AT_MOST) {
            useWidth = false;
        }

        if (ratio > 0) {
            if (useWidth) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Adding 0.5 before the int cast rounds to nearest: width 301 with ratio 0.5 gives
                // 150.5 + 0.5 = 151.
                int height = (int) (width * ratio + 0.5f);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                int width = (int) (height * ratio + 0.5f);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
