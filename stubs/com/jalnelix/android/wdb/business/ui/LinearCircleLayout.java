/**
 * Stand-in for the maker's overlapping avatar row (business.ui, not available here): {@link #setData(List)}
 * shows one round image per URL, left to right, each overlapping the previous one by a quarter. The avatar size
 * is this layout's fixed height, or 20dp.
 */
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.List;

public class LinearCircleLayout extends LinearLayout {

    public LinearCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setData(List<String> urls) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = getLayoutParams() != null && getLayoutParams().height > 0
                ? getLayoutParams().height : (int) (20 * density);
        for (int i = 0; i < urls.size(); i++) {
            WdImageView avatar = new WdImageView(getContext());
            avatar.setRoundAsCircle(Color.WHITE, density);
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = -size / 4;
            }
            addView(avatar, params);
            avatar.load(urls.get(i));
        }
    }
}
