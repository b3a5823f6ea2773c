/*
 * Renders the header of a grid card in one of two modes: a full-width image whose height scales
 * with the screen width, or a title and subtitle block in server-supplied colours. The constructor
 * creates both child views once and stacks them in the FrameLayout. bindData chooses which one is
 * visible, rebuilds this view's layout params, and installs or clears the click handler, so it can
 * be called again on a reused instance. A click logs an event with position and card data from
 * SudokuParam and opens the target URL as a static H5 page.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.homepage.model.SudokuBaseItem;
import com.jalnelix.android.wdb.homepage.model.SudokuParam;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 九宫格卡片的头部：有头图（titleImg，没有时用 itemImg）时整幅显示头图，高度为 height/750 屏宽；
 * 否则显示标题与副标题。有跳转链接时点击打开 H5。
 */
public class SudokuHeader extends FrameLayout {

    /**
     * Child used in image mode; it fills the header, whose height bindData sets explicitly.
     */
    private final WdImageView headerImage;
    /**
     * Child used in text mode; after a bind only one of headerImage and textLayout is visible.
     */
    private final LinearLayout textLayout;
    private final TextView titleView;
    private final TextView subTitleView;

    public SudokuHeader(Context context) {
        super(context);
        headerImage = new WdImageView(context);
        addView(headerImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        // 11dp padding on the left, top and right; the bottom gets none.
        int padding = dp(11);
        textLayout.setPadding(padding, padding, padding, 0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setSingleLine();
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(titleView);
        textLayout.addView(subTitleView);
        addView(textLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void bindData(SudokuBaseItem headerModel, final SudokuParam param) {
        // With no model or no feed, the header is hidden and all other binding is skipped.
        if (headerModel == null || headerModel.feed == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        final SudokuBaseItem.SudokuBaseBean item = headerModel.feed;
        // titleImg is preferred and itemImg is the fallback; text mode is used only when both are
        // empty.
        String image = TextUtils.isEmpty(item.titleImg) ? item.itemImg : item.titleImg;
        // param.screenWidth is used when it is positive; otherwise the display width in pixels is
        // used.
        int screenWidth = param != null && param.screenWidth > 0 ? param.screenWidth : getResources().getDisplayMetrics().widthPixels;

        if (!TextUtils.isEmpty(image)) {
            headerImage.setVisibility(VISIBLE);
            textLayout.setVisibility(GONE);
            headerImage.load(image);
            // The server height is in units of a 750-wide design and is scaled to the screen,
            // multiplying before dividing: height 176 on a 1080px screen gives 176*1080/750 = 253.
            // A missing or non-positive height uses 88 units, which is 126px at 1080px.
            int height = item.height > 0 ? item.height * screenWidth / 750 : screenWidth * 88 / 750;
            // Params are rebuilt on every bind, so a header reused in text mode does not keep an
            // earlier fixed image height.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            headerImage.setVisibility(GONE);
            textLayout.setVisibility(VISIBLE);
            titleView.setText(item.title);
            // CommonUtil.parseColorOr receives the server colour together with a fixed grey passed
            // as the fallback argument; the subtitle uses a lighter grey.
            titleView.setTextColor(CommonUtil.parseColorOr(item.titleColor, "#333333"));
            subTitleView.setText(item.subTitle);
            subTitleView.setTextColor(CommonUtil.parseColorOr(item.subTitleColor, "#666666"));
            // An empty subtitle collapses its line, so only the title is laid out.
            subTitleView.setVisibility(TextUtils.isEmpty(item.subTitle) ? GONE : VISIBLE);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Without a target URL the listener is removed and clicking is turned off, so a reused
        // header no longer reacts to a handler from an earlier bind.
        if (TextUtils.isEmpty(item.targetUrl)) {
            setOnClickListener(null);
            setClickable(false);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title, URL and the fixed "header" coordinate are always sent; position index and
                // card type are sent only when param is present.
                Map<String, String> params = new HashMap<>();
                params.put("title", item.title);
                params.put("url", item.targetUrl);
                params.put("coordinate", "header");
                if (param != null) {
                    params.put("positionIndex", param.pageIndex);
                    params.put("cardType", param.utId);
                }
                WDUT.commitClickEvent("body_activity", params);
                HybridClient.toStaticH5(getContext(), item.targetUrl);
            }
        });
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 11dp at density 2.75 is 30.25, plus
     * 0.5 gives 30.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
