/*
 * Builds a row of three equal-width text buttons: like, comment and share. Comment and share
 * clicks go to whichever of two listener styles are set. A like click sends a like or unlike
 * request through TweetControlCenter, but only when a feed is bound, no request is running and the
 * login check passes. The button changes only on success, and only if the same feed is still
 * bound. bindFeed, reached from either binding method, resets the request flag and the shown state
 * when the view is reused for another feed.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedLikeResultVAP;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.LoginHelper2;
import com.jalnelix.android.wdb.homepage.util.TweetControlCenter;

/**
 * 动态卡片底部的 赞 / 评论 / 分享 按钮条
 * 点赞需登录，请求成功后才改变状态并回调；评论、分享只回调给卡片处理
 */
public class DynamicMessageZanTestB extends LinearLayout {

    private TextView zanView;
    private TextView commentView;
    private TextView shareView;

    /**
     * Like state currently shown; a click requests the opposite state.
     */
    private boolean tweeted;
    /**
     * Blocks further like clicks while a request is in flight; cleared by bindFeed or by the
     * callback for the same feed.
     */
    private boolean requesting;
    /**
     * Empty or null means like clicks are ignored.
     */
    private String feedId;
    private String authorId;

    /**
     * Two parallel listener styles for the same events; when both are set, both are called,
     * click-style first.
     */
    private FunctionBtnClickListener functionBtnClickListener;
    private FunctionBtnListener functionBtnListener;
    private OnTweedCallbackListener tweetCallbackListener;
    private ZanListener zanListener;

    public DynamicMessageZanTestB(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        zanView = addButton(context, "赞");
        commentView = addButton(context, "评论");
        shareView = addButton(context, "分享");

        zanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTweet();
            }
        });
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (functionBtnClickListener != null) {
                    functionBtnClickListener.onCommentBtnClick(v);
                }
                if (functionBtnListener != null) {
                    functionBtnListener.onCommentClick(v);
                }
            }
        });
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (functionBtnClickListener != null) {
                    functionBtnClickListener.onShareBtnClick(v);
                }
                if (functionBtnListener != null) {
                    functionBtnListener.onShareClick(v);
                }
            }
        });
        // Unliked look before any feed is bound.
        setTweetState(false);
    }

    private TextView addButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setTextColor(getResources().getColor(R.color.wdb_homepage_gray01));
        int padding = CommonUtil.dp2px(context, 10);
        button.setPadding(0, padding, 0, padding);
        // Zero width with weight 1 gives the three buttons equal shares of the row.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Changes only the selected flag and color; the label comes from setTweetNum.
     */
    public void setTweetState(boolean tweeted) {
        this.tweeted = tweeted;
        zanView.setSelected(tweeted);
        zanView.setTextColor(getResources().getColor(tweeted ? R.color.wdb_homepage_red : R.color.wdb_homepage_gray01));
    }

    public void setTweetNum(int num) {
        // Zero or negative counts show the plain label instead of a number.
        zanView.setText(num > 0 ? CommonUtil.formatCount(num) : "赞");
    }

    public void setCommentNum(int num) {
        commentView.setText(num > 0 ? CommonUtil.formatCount(num) : "评论");
    }

    public void setFunctionBtnListener(FunctionBtnClickListener listener) {
        this.functionBtnClickListener = listener;
    }

    public void setFunctionBtnListener(FunctionBtnListener listener) {
        this.functionBtnListener = listener;
    }

    /**
     * 绑定一条动态的点赞
     */
    public void setTweetBtnListener(OnTweedCallbackListener listener, boolean tweeted, TweetParam param) {
        this.tweetCallbackListener = listener;
        // A null param binds no feed, which disables liking.
        bindFeed(tweeted, param == null ? null : param.feedId, param == null ? null : param.authorId);
    }

    /**
     * 绑定一条动态的点赞
     */
    public void bind(ZanListener listener, boolean tweeted, ZanKey key) {
        this.zanListener = listener;
        bindFeed(tweeted, key == null ? null : key.feedId, key == null ? null : key.authorId);
    }

    private void bindFeed(boolean tweeted, String feedId, String authorId) {
        this.feedId = feedId;
        this.authorId = authorId;
        // Clearing this lets a reused view accept clicks for its new feed even while an old
        // request is pending; that old callback later finds a different feedId and leaves the
        // state alone.
        this.requesting = false;
        setTweetState(tweeted);
    }

    private void toggleTweet() {
        if (TextUtils.isEmpty(feedId) || requesting) {
            return;
        }
        // Returns without sending anything when the login check fails.
        if (!LoginHelper2.checkLoginOrRedirect(getContext(), null)) {
            return;
        }
        // The target state, feed id and listeners are captured at click time, so the callback
        // reports for the clicked feed even if the view is rebound meanwhile.
        final boolean toTweet = !tweeted;
        final String requestFeedId = feedId;
        final OnTweedCallbackListener callbackListener = tweetCallbackListener;
        final ZanListener listener = zanListener;
        TweetControlCenter.TweetParam param = new TweetControlCenter.TweetParam();
        param.feedId = feedId;
        param.toUserId = authorId;
        param.userId = AuthorityManager.getFenvolinToken(getContext());
        ThorCallback<FeedLikeResultVAP> callback = new ThorCallback<FeedLikeResultVAP>() {
            @Override
            public void onSuccess(ThorStatus status, FeedLikeResultVAP result) {
                // If the view was rebound from feed A to feed B before A's reply, this is false:
                // B's button and request flag stay as they are, but listeners captured at the
                // click still receive A's result.
                boolean sameFeed = TextUtils.equals(requestFeedId, feedId);
                if (sameFeed) {
                    requesting = false;
                    setTweetState(toTweet);
                }
                if (callbackListener != null) {
                    callbackListener.onTweeted(toTweet);
                }
                if (listener != null) {
                    listener.onTweetChanged(toTweet);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // Failure changes nothing shown; it only allows another click if the same feed is
                // still bound.
                if (TextUtils.equals(requestFeedId, feedId)) {
                    requesting = false;
                }
            }
        };
        // Set before the request is sent, so a second click before the reply is ignored.
        requesting = true;
        if (toTweet) {
            TweetControlCenter.getInstance().tweet(param, callback);
        } else {
            TweetControlCenter.getInstance().cancelTweet(param, callback);
        }
    }

    /** 评论、分享按钮回调 */
    public interface FunctionBtnClickListener {
        void onCommentBtnClick(View view);

        void onShareBtnClick(View view);
    }

    /** 评论、分享按钮回调 */
    public interface FunctionBtnListener {
        void onCommentClick(View view);

        void onShareClick(View view);
    }

    /** 点赞状态改变（请求成功后） */
    public interface OnTweedCallbackListener {
        void onTweeted(boolean isTweet);
    }

    /** 点赞状态改变（请求成功后） */
    public interface ZanListener {
        void onTweetChanged(boolean isTweet);
    }

    /** 点赞的动态：动态id、作者id */
    public static class TweetParam {
        public final String feedId;
        public final String authorId;

        public TweetParam(String feedId, String authorId) {
            this.feedId = feedId;
            this.authorId = authorId;
        }
    }

    /** 点赞的动态：动态id、作者id */
    public static class ZanKey {
        public final String feedId;
        public final String authorId;

        public ZanKey(String feedId, String authorId) {
            this.feedId = feedId;
            this.authorId = authorId;
        }
    }
}
