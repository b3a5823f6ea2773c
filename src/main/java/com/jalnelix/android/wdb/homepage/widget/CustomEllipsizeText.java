/*
 * TextView that, after the normal measure, fits its full text into a set number of lines with a
 * custom ending, then measures again with the shortened text. setText records the full text,
 * except while onMeasure swaps in the shortened copy, so the original is never lost. ellipsize
 * trims backwards from the end of the last allowed line, checking each candidate with a
 * StaticLayout built from this view's paint and line spacing.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 超过指定行数时在末尾接上自定义省略文字的 TextView（系统的 ellipsize 只能用 "…"）
 */
public class CustomEllipsizeText extends AppCompatTextView {
    private String ellipsis;
    private int ellipsizeLines;
    private CharSequence fullText;
    /**
     * True only around onMeasure's own setText call, so that call doesn't overwrite fullText.
     */
    private boolean ellipsizing;

    public CustomEllipsizeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ellipsis 超出时接在末尾的文字
     * @param maxLines 最多显示的行数
     */
    public void setEllipsizeText(String ellipsis, int maxLines) {
        this.ellipsis = ellipsis;
        this.ellipsizeLines = maxLines;
        // A new ending or line count takes effect on the next measure pass.
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!ellipsizing) {
            fullText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Nothing is trimmed until setEllipsizeText gives a non-null ending and a positive line
        // count.
        if (ellipsis == null || ellipsizeLines <= 0 || TextUtils.isEmpty(fullText)) {
            return;
        }
        // Width left for text after compound padding, which includes any compound drawables.
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            return;
        }
        CharSequence shown = ellipsize(fullText, width);
        // Text is replaced only when the result differs, so a later pass with the same result
        // doesn't set text again; measuring again makes the height match the shortened text.
        if (!TextUtils.equals(shown, getText())) {
            ellipsizing = true;
            setText(shown);
            ellipsizing = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private CharSequence ellipsize(CharSequence text, int width) {
        if (lineCount(text, width) <= ellipsizeLines) {
            return text;
        }
        // Offset just past the last allowed line; with 2 lines, this is the end of line index 1.
        int end = newLayout(text, width).getLineEnd(ellipsizeLines - 1);
        while (end > 0) {
            int cut = end;
            // Trailing whitespace is dropped so the ending attaches to the last visible character.
            while (cut > 0 && Character.isWhitespace(text.charAt(cut - 1))) {
                cut--;
            }
            CharSequence candidate = TextUtils.concat(text.subSequence(0, cut), ellipsis);
            if (lineCount(candidate, width) <= ellipsizeLines) {
                return candidate;
            }
            // Each round drops one more character until the prefix plus the ending fits within the
            // line limit.
            end = cut - 1;
        }
        // Reached when no prefix fits, including the empty one; only the ending is shown.
        return ellipsis;
    }

    private int lineCount(CharSequence text, int width) {
        return newLayout(text, width).getLineCount();
    }

    private StaticLayout newLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
