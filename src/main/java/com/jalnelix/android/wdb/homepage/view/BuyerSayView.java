/*
 * A card view that inflates its layout into itself, clips the root to its background's outline on
 * API 21 and later, and looks up its child views once at construction.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.ui.LinearCircleLayout;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.widget.CustomEllipsizeText;

public class BuyerSayView extends RelativeLayout {

    private View rootView;
    private View divider;
    private View seeButton;
    private View leftArea;
    private LinearCircleLayout userIcons;
    private TextView contentText;
    private View rightArea;
    private View leftIcon;
    private View rightIcon;
    private CustomEllipsizeText rightText;
    private Context context;

    public BuyerSayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BuyerSayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        this.context = context;

        // The layout is attached to this view, so the findViewById calls below search the inflated
        // children.
        inflate(this.context, R.layout.wdb_homepage_buyer_say, this);

        rootView = findViewById(R.id.root_view);

        // The outline comes from the root's background drawable, so the root needs a background.
        // The 0.3 alpha sets how opaque the outline's shadow is drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            rootView.setClipToOutline(true);
            rootView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    view.getBackground().getOutline(outline);
                    outline.setAlpha(0.3f);
                }
            });
        }

        divider = findViewById(R.id.divider);
        seeButton = findViewById(R.id.see_btn);
        leftArea = findViewById(R.id.left_area);
        userIcons = (LinearCircleLayout) findViewById(R.id.user_icons);
        contentText = (TextView) findViewById(R.id.content);
        leftIcon = findViewById(R.id.left_ic);
        rightArea = findViewById(R.id.right_area);
        rightIcon = findViewById(R.id.right_ic);
        rightText = (CustomEllipsizeText) findViewById(R.id.right_txt);
        // Gives the custom text view the ellipsize label string and the value 2 before any text is
        // bound.
        rightText.setEllipsizeText(getContext().getResources().getString(R.string.wdb_homepage_ellipsize), 2);
    }

}
