/**
 * Stand-in for the maker's loading/state layout (business.ui, not available here), built in code: a loading
 * spinner, an error page (icon, message and a retry button that shows the spinner again and calls the
 * {@link OnRetryListener}), an empty page, a caller's custom view, or the normal content. Children declared
 * inside it in a layout are the content: they show only in the normal state; without such children
 * {@link #showNormal()} hides the whole layout. Every other show call makes the layout visible.
 */
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorException;

public class WDLoadingLayout extends FrameLayout {

    static final String EMPTY_TEXT = "暂无内容";

    private final LinearLayout loadingView;
    private final ErrorLayout errorLayout;
    private final FrameLayout customContainer;
    private OnRetryListener onRetryListener;

    public WDLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(36), dp(36)));
        TextView loadingText = new TextView(context);
        loadingText.setText("加载中...");
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        loadingText.setTextColor(0xFF999999);
        loadingText.setPadding(0, dp(8), 0, 0);
        loadingView.addView(loadingText);
        errorLayout = new ErrorLayout(context);
        errorLayout.getButtonView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                if (onRetryListener != null) {
                    onRetryListener.onRetry(v);
                }
            }
        });
        customContainer = new FrameLayout(context);
        for (View view : new View[]{loadingView, errorLayout, customContainer}) {
            view.setVisibility(GONE);
            super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    public ErrorLayout getErrorLayout() {
        return errorLayout;
    }

    public void showLoading() {
        showOnly(loadingView);
    }

    /** Stops (hides) the loading spinner. */
    public void endLoadingAnim() {
        loadingView.setVisibility(GONE);
    }

    public void showError() {
        showError(EmptyViewConfig.getConfig().requestErrorText);
    }

    public void showError(String message) {
        showError(message, WDErrorIcon.ERROR);
    }

    public void showError(ThorException exception) {
        String message = exception == null ? null : exception.getDescription();
        if (exception != null && exception.isNetworkError()) {
            message = EmptyViewConfig.getConfig().networkErrorText;
        }
        showError(TextUtils.isEmpty(message) ? EmptyViewConfig.getConfig().requestErrorText : message);
    }

    /** Error page with the given message and icon (a drawable resource or a {@link WDErrorIcon} icon). */
    public void showError(String message, int iconId) {
        errorLayout.bind(iconId, message, true);
        showOnly(errorLayout);
    }

    /** A message with an icon and no retry button. */
    public void showImageMessage(String message, int iconId) {
        errorLayout.bind(iconId, message, false);
        showOnly(errorLayout);
    }

    public void showEmpty() {
        updateLoadingState(LoadingState.empty());
    }

    public void updateLoadingState(LoadingState state) {
        errorLayout.bind(state.iconId, TextUtils.isEmpty(state.content) ? EMPTY_TEXT : state.content, false);
        showOnly(errorLayout);
    }

    public void showCustomView(View view) {
        customContainer.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            customContainer.addView(view);
        }
        showOnly(customContainer);
    }

    /** Shows the content children; without content the layout hides itself. */
    public void showNormal() {
        boolean hasContent = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean content = !isStateView(child);
            child.setVisibility(content ? VISIBLE : GONE);
            hasContent |= content;
        }
        setVisibility(hasContent ? VISIBLE : GONE);
    }

    private void showOnly(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == stateView ? VISIBLE : GONE);
        }
        stateView.bringToFront();
        setVisibility(VISIBLE);
    }

    private boolean isStateView(View child) {
        return child == loadingView || child == errorLayout || child == customContainer;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnRetryListener {
        /** @param tag the retry button that was tapped */
        void onRetry(Object tag);
    }

    /** What to show through {@link #updateLoadingState(LoadingState)}. */
    public static class LoadingState {
        int iconId = WDErrorIcon.empty;
        String content;

        public static LoadingState empty() {
            return new LoadingState();
        }

        /** A drawable resource or a {@link WDErrorIcon} icon. */
        public LoadingState setErrorIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public LoadingState setErrorContent(String content) {
            this.content = content;
            return this;
        }
    }

    /** The error / message page: icon, message and the retry button. */
    public static class ErrorLayout extends LinearLayout {
        private final WDErrorIcon iconView;
        private final TextView messageView;
        private final TextView buttonView;

        ErrorLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            float density = getResources().getDisplayMetrics().density;
            iconView = new WDErrorIcon(context);
            addView(iconView, new LayoutParams((int) (100 * density), (int) (100 * density)));
            messageView = new TextView(context);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageView.setTextColor(0xFF999999);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, (int) (12 * density), 0, 0);
            addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            buttonView = new TextView(context);
            buttonView.setText("重新加载");
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            buttonView.setTextColor(0xFF333333);
            buttonView.setGravity(Gravity.CENTER);
            buttonView.setPadding((int) (20 * density), (int) (6 * density), (int) (20 * density), (int) (6 * density));
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.TRANSPARENT);
            border.setStroke((int) density, 0xFF999999);
            border.setCornerRadius(16 * density);
            buttonView.setBackground(border);
            LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonParams.topMargin = (int) (16 * density);
            addView(buttonView, buttonParams);
        }

        void bind(int iconId, String message, boolean showButton) {
            iconView.setIconId(iconId);
            messageView.setText(message);
            buttonView.setVisibility(showButton ? VISIBLE : GONE);
        }

        public TextView getButtonView() {
            return buttonView;
        }
    }
}
