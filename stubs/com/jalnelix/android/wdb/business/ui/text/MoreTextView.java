/**
 * Stand-in for the maker's collapsible text (business.ui.text, not available here), built in code: a
 * {@link HttpTextView} that shows at most 6 lines while collapsed, and under it a
 * "展开"/"收起" toggle when the text is longer. By default a text, once expanded, stays expanded;
 * {@link #changeCollapsed(boolean)} with true lets it be collapsed again. The state passed to
 * {@link #setText(CharSequence, boolean)} and reported to the listener is "collapsed".
 */
package com.jalnelix.android.wdb.business.ui.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 6;

    private final HttpTextView showTextView;
    private final TextView moreTextView;
    private boolean collapsed = true;
    private boolean collapsible;
    private OnExpandStateChangeListener listener;

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        showTextView = new HttpTextView(context);
        showTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        showTextView.setTextColor(0xFF333333);
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreTextView = new TextView(context);
        moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        moreTextView.setTextColor(0xFF4A90E2);
        moreTextView.setVisibility(GONE);
        moreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                requestLayout();
                if (listener != null) {
                    listener.onExpandStateChanged(collapsed);
                }
            }
        });
        addView(moreTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public HttpTextView getShowTextView() {
        return showTextView;
    }

    /** Shows the text collapsed. */
    public void setText(CharSequence text) {
        setText(text, true);
    }

    public void setText(CharSequence text, boolean collapsed) {
        this.collapsed = collapsed;
        showTextView.setText(text);
        requestLayout();
    }

    /** With true the expanded text keeps a "收起" toggle to collapse it again. */
    public void changeCollapsed(boolean collapsible) {
        this.collapsible = collapsible;
        requestLayout();
    }

    /** Whether the text holds an http(s) URL (shown as a link). */
    public boolean hasWebUrl(String text) {
        return HttpTextView.containsWebUrl(text);
    }

    public void setMoreTextStyle(Typeface typeface) {
        moreTextView.setTypeface(typeface);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = showTextView.getMeasuredWidth() - showTextView.getTotalPaddingLeft()
                - showTextView.getTotalPaddingRight();
        if (width <= 0) {
            return;
        }
        int lines = new StaticLayout(showTextView.getText(), showTextView.getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, showTextView.getLineSpacingMultiplier(),
                showTextView.getLineSpacingExtra(), showTextView.getIncludeFontPadding()).getLineCount();
        boolean longText = lines > COLLAPSED_LINES;
        int maxLines = longText && collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE;
        int moreVisibility = longText && (collapsed || collapsible) ? VISIBLE : GONE;
        String moreText = collapsed ? "展开" : "收起";
        if (showTextView.getMaxLines() != maxLines || moreTextView.getVisibility() != moreVisibility
                || !moreText.contentEquals(moreTextView.getText())) {
            showTextView.setMaxLines(maxLines);
            moreTextView.setVisibility(moreVisibility);
            moreTextView.setText(moreText);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean isCollapsed);
    }
}
