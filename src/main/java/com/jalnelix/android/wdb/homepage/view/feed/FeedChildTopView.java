/*
 * Shows the uploader's avatar and name at the top of a forwarded-video card. initViews looks up
 * the two views, and bindUser fills them.
 */
package com.jalnelix.android.wdb.homepage.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;
import com.weidian.wdimage.imagelib.view.WdImageView;

/**
 * 转发原视频的上传者信息
 */
public class FeedChildTopView extends BaseFeedView {

    private WdImageView userIconView;
    private TextView titleView;

    public FeedChildTopView(Context context) {
        super(context);
    }

    public FeedChildTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedChildTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initViews() {
        userIconView = rootView.findViewById(R.id.iv_child_user_icon);
        titleView = rootView.findViewById(R.id.tv_child_user_title);
    }

    /**
     * 绑定用户信息
     */
    public void bindUser(String iconUrl, String name) {
        // Each value is applied only when it is non-empty, so an empty name or icon URL leaves
        // whatever an earlier bind displayed. This matters when the view is reused.
        if (!TextUtils.isEmpty(name)) {
            titleView.setText(name);
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            userIconView.load(iconUrl);
        }
    }

    @Override
    int getLayoutRes() {
        return R.layout.wdb_homepage_child_feed_top_user;
    }
}
