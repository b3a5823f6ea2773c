/*
 * Vertical layout that holds an HttpTextView showing long text in either a trimmed form or a full
 * form, plus a toggle label added when needed. setText stores the text and registers a pre-draw
 * check. Once the text has been laid out, that check counts its lines, and if there are more than
 * trimLines it creates the toggle and calls updateExpandState. When expanded is true, the text is
 * trimmed and ends in an inline 展开 label with the toggle hidden; when false, the full text shows
 * with the toggle visible. A confirmed single tap, routed through gestureDetector, switches state
 * and notifies OnExpandStateChangeListener.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.text.HttpTextView;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.util.GestureMovementMethod;

public class MoreTextView2 extends LinearLayout {

    /**
     * Starts true, so newly set text appears in the trimmed form.
     */
    private boolean                    expanded        = true;
    /**
     * Set whenever the text is found to have more lines than trimLines.
     */
    private boolean                    trimmed         = false;

    private AppCompatTextView          contentTextView;
    private TextView                   toggleView;
    /**
     * Each state switch rebuilds the display from this original text rather than from the trimmed
     * copy.
     */
    private CharSequence               fullText;

    private int                        textColor;
    private int                        textSize;

    private int                        expandTextColor;
    private int                        expandTextSize;
    /**
     * Line limit for the trimmed form, defaulting to 6. In observeLineCount a value of zero or
     * less disables the check, and in updateExpandState a value of -1 skips trimming.
     */
    private int                        trimLines;

    private float                      lineSpacingMultiplier;

    private String                     expandText;
    private String                     collapseText;

    /**
     * When true, taps switch back and forth. When false, set through setExpandOnce(true), the
     * first tap calls collapse() and the full text stays.
     */
    private boolean                    collapsible;
    private GestureDetector            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                                                           @Override
                                                           public boolean onSingleTapConfirmed(MotionEvent e) {
                                                               // The layout is disabled while the state changes and
                                                               // re-enabled before the listener receives the new
                                                               // expanded value.
                                                               setEnabled(false);

                                                               if (collapsible) {
                                                                   updateExpandState(!expanded);
                                                                   MoreTextView2.this.setOnClickListener(null);
                                                               } else {
                                                                   collapse();
                                                               }

                                                               setEnabled(true);
                                                               if (listener != null)
                                                                   listener.onExpandStateChanged(expanded);
                                                               return true;
                                                           }
                                                       }                        );

    public MoreTextView2(Context context, AttributeSet attrs){
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public MoreTextView2(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public MoreTextView2(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initAttrs(context, attrs);
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        // The content view is built in code rather than in XML, so its look comes only from the
        // attributes read below.
        contentTextView = new HttpTextView(context);
        setOrientation(VERTICAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.wdb_homepage_moreText2);

        // Attribute indices 2, 3, 0, 1 and 4 give, in order: text colour (gray), text size (15),
        // toggle colour (black), toggle size (15) and trimLines (6). Sizes are read as integers
        // and passed to setTextSize as sp.
        textColor = typedArray.getColor(2, Color.GRAY);
        textSize = typedArray.getInteger(3, 15);
        expandTextColor = typedArray.getColor(0, Color.BLACK);
        expandTextSize = typedArray.getInteger(1, 15);
        lineSpacingMultiplier = 1.2f;
        collapsible = true;
        // Both label fields are still null when the constructors reach this point, so the labels
        // always become 展开 and 收起.
        if (TextUtils.isEmpty(expandText))
            expandText = "展开";
        if (TextUtils.isEmpty(collapseText))
            collapseText = "收起";

        trimLines = typedArray.getInteger(4, 6);

        contentTextView.setTextSize(textSize);
        contentTextView.setTextColor(textColor);
        contentTextView.setMaxLines(trimLines);
        contentTextView.setLineSpacing(0, lineSpacingMultiplier);
        contentTextView.setGravity(Gravity.LEFT | Gravity.TOP);
        addView(contentTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Every touch on this layout is fed to gestureDetector and consumed; only a confirmed
        // single tap triggers an action.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    public void setText(CharSequence text) {
        setText(text, expanded);
    }

    public void setText(final CharSequence text, final boolean expanded) {
        fullText = text;
        this.expanded = expanded;
        // The check is registered before the text is set, so it runs on the next draw, after the
        // new text has been laid out and its line count can be read.
        observeLineCount();
        contentTextView.setText(fullText);
    }

    public void setExpandOnce(boolean once) {
        collapsible = !(once);
    }

    /**
     * Get contentTextView to set your own text/color/somethings
     *
     * @return TextView
     */
    public TextView getTextView() {
        return contentTextView;
    }

    /**
     * This does nothing until observeLineCount has created toggleView, which happens only after
     * text longer than trimLines has been drawn.
     */
    public void updateExpandState(boolean value) {
        if (toggleView != null) {
            expanded = value;
            if (expanded) {
                contentTextView.setMaxLines(trimLines);
                int end = trimLines;
                CharSequence trimmText = fullText;
                if (end != -1) {
                    Layout layout = buildLayout(fullText);
                    int lineCount = layout.getLineCount();
                    if (lineCount > end) {

                        trimmText = fullText.subSequence(0, layout.getLineEnd(end - 1));

                        if (!TextUtils.isEmpty(trimmText) && trimmText.length() - 5 > 0) {
                            trimmText = trimmText.subSequence(0, trimmText.length() - 5);
                        }

                        trimmText = new SpannableStringBuilder(trimmText).append("... 展开");

                        trimmed = true;
                    }
                }
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(trimmText);
                if (trimmText.length() > 1) {
                    // The colour, bold and size spans cover the last "展开".length() characters,
                    // which is 2, so they style the appended label.
                    builder.setSpan(new ForegroundColorSpan(expandTextColor), trimmText.length() - "展开".length(), trimmText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), trimmText.length() - "展开".length(), trimmText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(expandTextSize, true), trimmText.length() - "展开".length(), trimmText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentTextView.setText(builder);
                toggleView.setVisibility(View.GONE);
                // In the trimmed form the text view has no movement method; in the full form it is
                // given GestureMovementMethod carrying the same gestureDetector.
                contentTextView.setMovementMethod(null);
            } else {
                contentTextView.setText(fullText);
                contentTextView.setMaxLines(Integer.MAX_VALUE);

                toggleView.setVisibility(View.VISIBLE);
                GestureMovementMethod gestureMovementMethod = GestureMovementMethod.getInstance();
                gestureMovementMethod.setGestureDetector(gestureDetector);
                contentTextView.setMovementMethod(gestureMovementMethod);
            }
            // Both states cap the text height at 60% of the screen height, for example 1152 px on
            // a 1920 px display.
            contentTextView.setMaxHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.6f));
            contentTextView.setGravity(Gravity.LEFT | Gravity.TOP);
            toggleView.setPadding(0, 0, AppUtil.DensityUtil.dip2px(getContext(), 10), 0);
            toggleView.setText(expanded ? expandText : collapseText);
        }
    }

    private Layout buildLayout(CharSequence fullText) {

        // The measuring width is this layout's width minus its padding, so the result only fits
        // once the layout has been sized, as it has been when this is reached from the pre-draw
        // check.
        return new StaticLayout(fullText, contentTextView.getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.5f, 0.0f, false);
    }

    public void collapse() {
        // Lines are unlimited first; if the text is currently trimmed it switches to the full
        // text, and then the toggle is hidden and loses its click listener.
        contentTextView.setMaxLines(Integer.MAX_VALUE);
        if (expanded)
            updateExpandState(false);
        if (toggleView != null) {
            toggleView.setOnClickListener(null);
            toggleView.setVisibility(GONE);
        }
    }


    private void observeLineCount() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
                      public boolean onPreDraw() {
                contentTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                int lineCount = contentTextView.getLineCount();
                // Example: with trimLines 6 and 9 measured lines, the toggle is created once,
                // shown and updated; with 4 lines, any existing toggle is hidden.
                if (trimLines > 0 && trimLines < lineCount) {
                    trimmed = true;
                    if (toggleView == null) {
                        toggleView = new TextView(getContext());
                        toggleView.setTextSize(expandTextSize);
                        toggleView.setTextColor(expandTextColor);
                        toggleView.setTypeface(toggleView.getTypeface(), Typeface.BOLD);
                        toggleView.setText(expandText);
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        toggleView.setLayoutParams(layoutParams);
                        addView(toggleView, layoutParams);
                    }
                    toggleView.setText(expandText);
                    toggleView.setVisibility(VISIBLE);
                    updateExpandState(expanded);

                } else {
                    if (toggleView != null)
                        toggleView.setVisibility(View.GONE);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    private OnExpandStateChangeListener listener;

    public @Nullable
    OnExpandStateChangeListener getOnExpandStateChangeListener() {
        return listener;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean isExpanded);
    }

    /**
     * The new limit applies to maxLines immediately, but trimming and the toggle are only
     * re-evaluated on the next setText.
     */
    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
        contentTextView.setMaxLines(this.trimLines);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("onInterceptTouchEvent", (ev.getAction()) + "   " + (ev.getY()));
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            // On down and move events, the ancestor eight levels up is asked not to intercept, and
            // the request travels further up from there; other events release it. This view
            // therefore needs at least eight ancestors.
            getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
        }
        // The interception decision itself is left to LinearLayout.
        return super.onInterceptTouchEvent(ev);
    }
}
