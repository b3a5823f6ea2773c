/*
 * Shows a coupon upgrade result in a dialog whose layout is built entirely in code: a red gradient
 * card of stacked, centered texts and a dismiss button. Amounts in fen are divided by 100 before
 * PriceUtil formats them. The nested Companion is the entry point from a fragment: it checks that
 * the fragment and its activity can still host a dialog before creating and showing one.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.homepage.model.HomeCouponUpgradeModel;

/**
 * 点商品后红包升级的结果（ares/coupon.upgrade）：升级后的红包金额、使用门槛、说明，
 * 还能继续升级时提示最高可升到多少。金额单位为分。
 */
public class RedPackageTipDialog extends Dialog {

    /**
     * A single static Companion instance, so callers write
     * RedPackageTipDialog.Companion.show(fragment, model).
     */
    public static final Companion Companion = new Companion();

    private final HomeCouponUpgradeModel model;

    public RedPackageTipDialog(Context context, HomeCouponUpgradeModel model) {
        super(context);
        this.model = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why this step
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(createContentView());
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded gradient corners show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private View createContentView() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(24), dp(20), dp(24), dp(20));
        // The card is at least 270 dp wide, so short texts still fill a full-width card.
        root.setMinimumWidth(dp(270));
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFFF5A5F, 0xFFFF1F50});
        background.setCornerRadius(dp(12));
        root.setBackground(background);

        addText(root, "红包升级成功", 17, true);
        // A reduce of 1550 fen becomes 15.5 before formatting; the exact string depends on
        // PriceUtil.
        addText(root, "¥" + PriceUtil.getPriceString(model.reduce / 100.0), 36, true);
        // A threshold of 0 or less is shown as having no minimum spend.
        addText(root, model.fullReduce > 0
                ? "满" + PriceUtil.getPriceString(model.fullReduce / 100.0) + "元可用"
                : "无门槛使用", 13, false);
        if (!TextUtils.isEmpty(model.desc)) {
            addText(root, model.desc, 13, false);
        }
        // The upsell line needs upgrades to be allowed and a ceiling strictly above the current
        // amount; for example maxReduce 3000 with reduce 1500 shows ¥ followed by 30.0 formatted.
        if (model.continueToUpgrade && model.maxReduce > model.reduce) {
            addText(root, "继续逛逛，红包最高可升级至¥" + PriceUtil.getPriceString(model.maxReduce / 100.0), 12, false);
        }

        // The button is one more addText row, restyled; it already has LinearLayout params from
        // addText, so the cast on the margin line holds.
        TextView button = addText(root, "知道了", 15, true);
        button.setTextColor(0xFFFF1F50);
        GradientDrawable buttonBg = new GradientDrawable();
        buttonBg.setColor(0xFFFFE9B0);
        buttonBg.setCornerRadius(dp(18));
        button.setBackground(buttonBg);
        button.setPadding(dp(40), dp(8), dp(40), dp(8));
        ((LinearLayout.LayoutParams) button.getLayoutParams()).topMargin = dp(16);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    private TextView addText(LinearLayout parent, String text, int sizeSp, boolean bold) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Each row wraps its content and gets a 4 dp top gap; the root's gravity centers the rows
        // on the card.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(4);
        parent.addView(textView, lp);
        return textView;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 24 dp at density 2.75 is 66.0, plus 0.5 truncates to 66; 3
        // dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * 在 fragment 所在的页面上弹出升级结果；页面已不在时不弹
         */
        public void show(Fragment fragment, HomeCouponUpgradeModel model) {
            // A fragment that is not added has no activity to host the dialog, so nothing is
            // shown.
            if (fragment == null || model == null || !fragment.isAdded()) {
                return;
            }
            Activity activity = fragment.getActivity();
            // A missing or finishing activity is skipped, so no dialog is attached to a window
            // that is going away.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new RedPackageTipDialog(activity, model).show();
        }
    }
}
