/**
 * Stand-in for the maker's older loading view (business.ui.origin, not available here), built in code: a
 * loading spinner, or an error message with a "refresh" button that shows the spinner and calls the
 * {@link RefreshListener}.
 */
package com.jalnelix.android.wdb.business.ui.origin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorException;

public class LoadingInfoView extends FrameLayout {

    private final ProgressBar progressBar;
    private final LinearLayout errorView;
    private final TextView errorText;
    private RefreshListener refreshListener;

    public LoadingInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams((int) (36 * density), (int) (36 * density), Gravity.CENTER));
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = new TextView(context);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorText.setTextColor(0xFF999999);
        errorText.setGravity(Gravity.CENTER);
        errorView.addView(errorText);
        TextView refreshButton = new TextView(context);
        refreshButton.setText("刷新");
        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        refreshButton.setTextColor(0xFF333333);
        refreshButton.setPadding((int) (20 * density), (int) (12 * density), (int) (20 * density), (int) (6 * density));
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        errorView.addView(refreshButton);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showLoading();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showError(ThorException exception) {
        String message = exception == null ? null : exception.getDescription();
        if (exception != null && exception.isNetworkError()) {
            message = EmptyViewConfig.getConfig().networkErrorText;
        }
        errorText.setText(TextUtils.isEmpty(message) ? EmptyViewConfig.getConfig().requestErrorText : message);
        progressBar.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
