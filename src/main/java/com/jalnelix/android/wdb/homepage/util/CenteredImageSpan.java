/*
 * Draws an inline drawable so that its vertical middle lines up with the middle of the text line's
 * ascent-to-descent band, instead of resting on the baseline as the default ImageSpan does.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 将图片与所在行文字垂直居中绘制的ImageSpan
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // image to draw
        Drawable b = getDrawable();
        // font metrics of text to be replaced
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Averaging baseline+descent and baseline+ascent (ascent is negative) gives the glyph
        // band's middle; half the drawable's height is then taken off. Example: y=100, ascent=-30,
        // descent=10 gives 90; a drawable with bounds bottom 40 gives 90-20=70, so it spans
        // 70..110.
        int transY = (y + fm.descent + y + fm.ascent) / 2
                - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
