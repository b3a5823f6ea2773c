/*
 * A text view that, instead of cutting text off with an ellipsis, shows nothing when its text
 * needs more lines than the max-lines limit. Text changes from outside record the full text and
 * flag a re-check. The check runs in onDraw, once the view has a width: it lays out the full text
 * with a StaticLayout and either keeps it or swaps in an empty string. Listeners hear only when
 * that blanked state flips.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字超出最大行数时清空全部文字
 */
public class AllEllipsizeText extends AppCompatTextView {

    public interface EllipsizeListener {
        void onEllipsized(final boolean ellipsized);
    }

    private final List<EllipsizeListener> listeners = new ArrayList<>();

    /**
     * Set whenever text or max lines change, and cleared after applyEllipsize, so the text is
     * measured once per change rather than on every draw.
     */
    private boolean needsEllipsize = true;
    private String originalText;
    /**
     * Kept in step with setLineSpacing so the measuring layout spaces lines as the view does;
     * otherwise the line count could differ from what is drawn.
     */
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;

    /**
     * True only while applyEllipsize calls setText, so onTextChanged does not record the empty
     * string as the new full text.
     */
    private boolean settingText;
    private boolean ellipsized;

    public AllEllipsizeText(Context context) {
        super(context);
    }

    public AllEllipsizeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllEllipsizeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        needsEllipsize = true;
    }

    @Override
    public int getMaxLines() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? super.getMaxLines()
                : TextViewCompat.getMaxLines(this);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.spacingAdd = add;
        this.spacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!settingText) {
            originalText = text.toString();
            needsEllipsize = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsEllipsize) {
            // Turns off the view's own truncation, leaving the all-or-nothing rule below as the
            // only one applied.
            super.setEllipsize(null);
            applyEllipsize();
        }
        super.onDraw(canvas);
    }

    private void applyEllipsize() {
        final int maxLines = getMaxLines();
        String workingText = originalText;
        boolean ellipsized = false;

        if (maxLines != -1) {
            Layout layout = buildLayout(workingText);
            ellipsized = layout.getLineCount() > maxLines;
            if (ellipsized) {
                workingText = "";
            }
        }

        if (!workingText.equals(getText())) {
            settingText = true;
            try {
                setText(workingText);
            } finally {
                settingText = false;
            }
        }

        needsEllipsize = false;

        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsized(ellipsized);
            }
        }
    }

    private Layout buildLayout(String workingText) {
        // Uses the view's width minus horizontal padding, which is only known after layout; this
        // is why measuring waits for onDraw.
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft()
                - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, spacingMultiplier,
                spacingAdd, false);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        super.setEllipsize(where);
    }

}
