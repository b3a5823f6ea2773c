/*
 * Draws text cut to at most maxLines lines, cutting at a line end with no ellipsis characters, and
 * notifies listeners whenever the cut state changes. The full text is kept in fullText. A change
 * of text or maxLines marks the layout dirty, and the next onDraw lays out the full text again,
 * replaces the shown text with the cut version, and clears the flag.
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

public class CutTextView extends AppCompatTextView {

    /**
     * True while applyEllipsis sets the cut text, so onTextChanged does not overwrite fullText
     * with the shortened string or mark the layout dirty again.
     */
    private boolean updatingText;
    private boolean truncated;

    public interface TruncationListener {
        void onTruncatedChanged(boolean cut);
    }

    private String fullText;
    private final List<TruncationListener> listeners = new ArrayList<>();
    private boolean layoutDirty = true;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public CutTextView(Context context) {
        super(context);
    }

    public CutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        layoutDirty = true;
    }

    @Override
    public int getMaxLines() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getMaxLines();
        }
        return TextViewCompat.getMaxLines(this);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Stored because TextView's own spacing values are needed to build a matching StaticLayout
        // in buildLayout.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!updatingText) {
            fullText = text.toString();
            layoutDirty = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layoutDirty) {
            // Turns off the platform's ellipsizing so it cannot shorten the text again on top of
            // the manual cut.
            super.setEllipsize(null);
            applyEllipsis();
        }
        super.onDraw(canvas);
    }

    private void applyEllipsis() {
        int maxLines = getMaxLines();
        String result = fullText;
        boolean cut = false;
        // A value of -1 means no line limit, so the text is left whole. Example: with maxLines 2
        // and a four-line layout, the text is cut at getLineEnd(1), the end of the second line,
        // and then trimmed.
        if (maxLines != -1) {
            Layout layout = buildLayout(result);
            if (layout.getLineCount() > maxLines) {
                result = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                cut = true;
            }
        }
        if (!result.equals(getText())) {
            updatingText = true;
            try {
                setText(result);
            } finally {
                updatingText = false;
            }
        }
        layoutDirty = false;
        // Listeners hear only about transitions between cut and not cut, not about every redraw.
        if (cut != truncated) {
            truncated = cut;
            for (TruncationListener listener : listeners) {
                listener.onTruncatedChanged(cut);
            }
        }
    }

    private Layout buildLayout(String text) {
        // Wraps the text using the view's width minus its horizontal padding, which is the same
        // space the TextView has to draw in.
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        super.setEllipsize(where);
    }
}
