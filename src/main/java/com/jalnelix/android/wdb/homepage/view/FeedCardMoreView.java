/*
 * A clickable "more" card inflated from a layout. The two-int constructor can give it a fixed
 * size, which initView applies to the inner root view, and on Lollipop and later the root's
 * outline follows its background with 0.3 alpha. Clicks are forwarded to a CardMoreClickListener
 * through onClick2.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;

/**
 * 单 tag 频道专属的 more view
 */
public class FeedCardMoreView extends LinearLayout {

    private int cardWidth;
    private int cardHeight;

    private View rootView;
    private TextView moreTextView;

    private CardMoreClickListener onCardMoreClickListener;

    public FeedCardMoreView(Context context) {
        // Passing 0 and 0 keeps the layout's own size, since initView only resizes when both
        // values are non-zero.
        this(context, 0, 0);
    }

    public FeedCardMoreView(Context context, int cardWidth, int cardHeight) {
        super(context);
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        initView(context);
    }

    public FeedCardMoreView(Context context, AttributeSet attrs) {
        // Inflated from XML, cardWidth and cardHeight stay 0, so the layout's size is kept.
        super(context, attrs);
        initView(context);
    }

    public CardMoreClickListener getOnCardMoreClickListener() {
        return onCardMoreClickListener;
    }

    public void setOnCardMoreClickListener(CardMoreClickListener onCardMoreClickListener) {
        // Null removes the click handler but keeps the previously stored listener, so the getter
        // still returns it.
        if (onCardMoreClickListener == null) {
            setOnClickListener(null);
            return;
        }

        this.onCardMoreClickListener = onCardMoreClickListener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so the most recently stored listener receives
                // onClick2.
                if (FeedCardMoreView.this.onCardMoreClickListener != null) {
                    FeedCardMoreView.this.onCardMoreClickListener.onClick2(view);
                }
            }
        });
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.wdb_homepage_single_tag_more, this, true);

        rootView = findViewById(R.id.root);

        // Both dimensions must be non-zero; for example, width 300 with height 0 keeps the
        // inflated size.
        if (cardWidth != 0 && cardHeight != 0) {
            rootView.getLayoutParams().height = cardHeight;
            rootView.getLayoutParams().width = cardWidth;
        }

        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Copies the outline shape from the root's background, so the root needs a
                    // background; alpha 0.3 sets how opaque the outline's shadow is.
                    view.getBackground().getOutline(outline);
                    outline.setAlpha(0.3f);
                }
            });
        }

        moreTextView = (TextView) findViewById(R.id.more_text);

    }

    public void setMoreText(String moreText) {
        moreTextView.setText(moreText);
    }

    public interface CardMoreClickListener{
        void onClick2(View view);
    }

}
