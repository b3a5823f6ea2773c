/**
 * Stand-in for the maker's error/empty icon view (business.ui, not available here): shows either a drawable
 * resource or one of the built-in icons ({@link #empty}, drawn in code: an empty box; and the error icon used by
 * WDLoadingLayout: a circle with an exclamation mark).
 */
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class WDErrorIcon extends FrameLayout {

    /** Built-in icon for "nothing here". */
    public static final int empty = -1;
    /** Built-in icon for a failed load. */
    static final int ERROR = -2;

    private final ImageView imageView;
    private int iconId;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WDErrorIcon(Context context) {
        this(context, null);
    }

    public WDErrorIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setColor(0xFFCCCCCC);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** A drawable resource id, or {@link #empty} / the built-in error icon. */
    void setIconId(int iconId) {
        this.iconId = iconId;
        if (iconId > 0) {
            imageView.setImageResource(iconId);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (iconId > 0 || size <= 0) {
            return;
        }
        float stroke = size / 16f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = size / 2f - stroke;
        paint.setStrokeWidth(stroke);
        if (iconId == empty) {
            RectF box = new RectF(cx - half, cy - half * 0.6f, cx + half, cy + half * 0.8f);
            canvas.drawRoundRect(box, stroke, stroke, paint);
            canvas.drawLine(box.left, box.top + half * 0.5f, box.right, box.top + half * 0.5f, paint);
        } else if (iconId == ERROR) {
            canvas.drawCircle(cx, cy, half, paint);
            canvas.drawLine(cx, cy - half * 0.5f, cx, cy + half * 0.15f, paint);
            canvas.drawPoint(cx, cy + half * 0.45f, paint);
        }
    }
}
