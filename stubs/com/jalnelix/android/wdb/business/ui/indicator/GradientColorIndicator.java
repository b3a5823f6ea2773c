/**
 * Stand-in for the maker's banner indicator (business.ui.indicator, not available here), drawn in code: one
 * small dot per page of the bound banner, the current page drawn as a wider bar filled with an orange-to-red
 * gradient. It follows the banner's page changes and re-reads the page count on each {@link #setViewPager}.
 * The banner is the module's own HomeAutoPlayView (its real page count and positions, also when it loops).
 */
package com.jalnelix.android.wdb.business.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalnelix.android.wdb.homepage.view.HomeAutoPlayView;

public class GradientColorIndicator extends View {

    private static final int START_COLOR = 0xFFFF8A3D;
    private static final int END_COLOR = 0xFFF2263F;
    private static final int DOT_COLOR = 0x66FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int count;
    private int selected;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selected = position;
            invalidate();
        }
    };

    public GradientColorIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(HomeAutoPlayView banner) {
        count = banner != null ? banner.getCount() : 0;
        selected = banner != null ? banner.getCurrentItem() : 0;
        if (banner != null) {
            banner.addOnPageChangeListener(pageListener);
        }
        requestLayout();
        invalidate();
    }

    private float dot() {
        return 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dot = dot();
        int width = count <= 0 ? 0 : (int) ((count + 1) * dot + (count - 1) * dot) + getPaddingLeft() + getPaddingRight();
        int height = (int) dot + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float dot = dot();
        float total = (count + 1) * dot + (count - 1) * dot;
        float x = (getWidth() - total) / 2f;
        float top = (getHeight() - dot) / 2f;
        for (int i = 0; i < count; i++) {
            float width = i == selected ? dot * 2 : dot;
            rect.set(x, top, x + width, top + dot);
            if (i == selected) {
                paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
            } else {
                paint.setShader(null);
                paint.setColor(DOT_COLOR);
            }
            canvas.drawRoundRect(rect, dot / 2f, dot / 2f, paint);
            x += width + dot;
        }
        paint.setShader(null);
    }
}
