/**
 * Stand-in for the maker's confirm dialog (business.ui.origin, not available here), built in code: an optional
 * title, a body text and one or two buttons (the left one shows when asked for or given a text). Each button
 * runs its listener and closes the dialog. Shown through the FragmentActivity behind the given context.
 */
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class CommonDialog extends DialogFragment {

    private boolean showTitle;
    private boolean showLeftButton;
    private CharSequence titleText;
    private CharSequence bodyText;
    private CharSequence leftButtonText;
    private CharSequence commonButtonText = "确定";
    private int leftButtonTextColor = 0xFF999999;
    private int commonButtonTextColor = 0xFF333333;
    private View.OnClickListener leftBtnListener;
    private View.OnClickListener commonListener;
    private boolean canQuitClickOut;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog isShowTitle(boolean show) {
        this.showTitle = show;
        return this;
    }

    public CommonDialog isShowLeftButton(boolean show) {
        this.showLeftButton = show;
        return this;
    }

    public CommonDialog setTitleText(CharSequence text) {
        this.titleText = text;
        return this;
    }

    public CommonDialog setBodyText(CharSequence text) {
        this.bodyText = text;
        return this;
    }

    public CommonDialog setLeftButtonText(CharSequence text) {
        this.leftButtonText = text;
        return this;
    }

    public CommonDialog setLeftButtonTextColor(int color) {
        this.leftButtonTextColor = color;
        return this;
    }

    public CommonDialog setLeftBtnListener(View.OnClickListener listener) {
        this.leftBtnListener = listener;
        return this;
    }

    public CommonDialog setCommonButtonText(CharSequence text) {
        this.commonButtonText = text;
        return this;
    }

    public CommonDialog setCommonButtonTextColor(int color) {
        this.commonButtonTextColor = color;
        return this;
    }

    public CommonDialog setCommonListener(View.OnClickListener listener) {
        this.commonListener = listener;
        return this;
    }

    /** Whether a tap outside the dialog closes it. */
    public CommonDialog setCanQuitClickOut(boolean canQuit) {
        this.canQuitClickOut = canQuit;
        return this;
    }

    /** Shows the dialog in the FragmentActivity behind the context; does nothing without one. */
    public void showDialog(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof FragmentActivity) || ((Activity) context).isFinishing()) {
            return;
        }
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(this, "CommonDialog").commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildView(dialog.getContext()));
        dialog.setCanceledOnTouchOutside(canQuitClickOut);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private View buildView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth((int) (270 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        int padding = (int) (20 * density);
        if (showTitle || !TextUtils.isEmpty(titleText)) {
            TextView title = text(context, titleText, 17, 0xFF333333);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(padding, padding, padding, 0);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView body = text(context, bodyText, 15, 0xFF666666);
        body.setPadding(padding, padding, padding, padding);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density))));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = (int) (48 * density);
        if (showLeftButton || !TextUtils.isEmpty(leftButtonText)) {
            TextView left = text(context, TextUtils.isEmpty(leftButtonText) ? "取消" : leftButtonText, 16, leftButtonTextColor);
            left.setOnClickListener(clickThenDismiss(leftBtnListener));
            buttons.addView(left, new LinearLayout.LayoutParams(0, buttonHeight, 1));
            View line = new View(context);
            line.setBackgroundColor(0xFFE5E5E5);
            buttons.addView(line, new LinearLayout.LayoutParams(Math.max(1, (int) (0.5f * density)), buttonHeight));
        }
        TextView common = text(context, commonButtonText, 16, commonButtonTextColor);
        common.setOnClickListener(clickThenDismiss(commonListener));
        buttons.addView(common, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView text(Context context, CharSequence value, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private View.OnClickListener clickThenDismiss(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        };
    }
}
