/**
 * Stand-in for the maker's like (heart) icon (business.ui, not available here), drawn in code: a red filled
 * heart when liked, a grey outlined one when not; {@link #setLikeStateAnimation(boolean)} sets the state with a
 * short pop animation when it turns to liked.
 */
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WDLikeView extends FrameLayout {

    private static final int LIKED_COLOR = 0xFFF2263F;
    private static final int UNLIKED_COLOR = 0xFF999999;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;

    public WDLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setLikeState(boolean liked) {
        this.liked = liked;
        setSelected(liked);
        invalidate();
    }

    public void setLikeStateAnimation(boolean liked) {
        boolean changedToLiked = liked && !this.liked;
        setLikeState(liked);
        animate().cancel();
        if (changedToLiked) {
            setScaleX(1f);
            setScaleY(1f);
            animate().scaleX(1.3f).scaleY(1.3f).setDuration(150).withEndAction(new Runnable() {
                @Override
                public void run() {
                    animate().scaleX(1f).scaleY(1f).setDuration(150);
                }
            });
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (w - size) / 2f;
        float top = getPaddingTop() + (h - size) / 2f;
        float stroke = size / 12f;
        heart.reset();
        heart.moveTo(left + size / 2f, top + size * 0.9f);
        heart.cubicTo(left - size * 0.1f, top + size * 0.45f, left + size * 0.15f, top - size * 0.05f,
                left + size / 2f, top + size * 0.25f);
        heart.cubicTo(left + size * 0.85f, top - size * 0.05f, left + size * 1.1f, top + size * 0.45f,
                left + size / 2f, top + size * 0.9f);
        heart.close();
        paint.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawPath(heart, paint);
    }
}
