/*
 * Card for one recommended user. bindUser fills the avatar, name, optional mark image, a stats or
 * recommendation line, an intro and the follow button. Tapping the card tracks a click and opens
 * the seller profile route. Tapping the follow button checks login, tracks the action and calls
 * the follow or unfollow API. The collected flag changes only when the server reports success; the
 * button is then redrawn and the listener is given this item's position.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.helper.LoginHelper;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.SimpleResponse;
import com.jalnelix.android.wdb.homepage.request.CollectUserRequest;
import com.jalnelix.android.wdb.homepage.result.SimilarUserResponse;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;

import homepage.api.HomeApiProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class RecShopItemView extends ConstraintLayout {
    private WdImageView shopLogo;
    private TextView shopName;
    private WdImageView shopTag;
    private TextView relationship;
    private TextView recReason;
    private OnShopCollectedListener listener;
    private View collectBg;
    private TextView collectText;
    /**
     * The position passed to bindUser, reported back in onCollectedChanged.
     */
    private int position;

    private String userId;
    /**
     * Local copy of the follow state: set from the bound user and updated only after a successful
     * request.
     */
    private boolean collected = false;
    /**
     * Chooses tracking event names in toggleFollow and openSellerProfile.
     */
    private boolean recommendMode = false;

    public RecShopItemView(Context context) {
        super(context);
        initView();
    }

    public RecShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecShopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.wdb_homepage_rec_shop_item, this);
        shopLogo = findViewById(R.id.shop_logo);
        shopName = findViewById(R.id.shop_name);
        shopTag = findViewById(R.id.shop_tag);
        relationship = findViewById(R.id.relationship);
        recReason = findViewById(R.id.rec_reason);
        collectBg = findViewById(R.id.item_collect_bg);
        collectText = findViewById(R.id.item_collect_txt);

        // A tap anywhere on the card opens the profile.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSellerProfile();
            }
        });
    }

    /**
     * Position and recommendMode are reset before the null check, so a null user keeps the
     * previous userId and views.
     */
    public void bindUser(SimilarUserResponse.SimilarUser user, int position) {
        this.position = position;
        recommendMode = false;
        if (user == null) {
            return;
        }
        userId = user.userId;

        shopLogo.load(user.userHead);
        shopName.setText(user.userName);

        if (TextUtils.isEmpty(user.userMark)) {
            shopTag.setVisibility(GONE);
        } else {
            shopTag.setVisibility(VISIBLE);
            shopTag.load(user.userMark);
        }

        // With no recommendation reason, the line shows gray post and fan counts; otherwise the
        // reason is shown in a different color.
        if (TextUtils.isEmpty(user.recommendReason)) {
            setFansStats(user.feedCount, user.favoriteCount);
        } else {
            relationship.setTextColor(Color.parseColor("#BD8F51"));
            relationship.setText(user.recommendReason);
        }

        recReason.setText(user.userIntroduction);

        // The state comes from the server data, the button is redrawn and its click handler is
        // attached again.
        collected = user.collected;
        updateCollectView();
        bindCollectClick();
    }

    private void setFansStats(long postCount, long fansCount) {
        relationship.setTextColor(Color.parseColor("#999999"));
        relationship.setVisibility(VISIBLE);
        // Each count goes through CommonUtil.formatCount, and the two parts are joined with " | ".
        StringBuilder statistic = new StringBuilder(CommonUtil.formatCount(postCount))
                .append("条动态").append(" | ")
                .append(CommonUtil.formatCount(fansCount))
                .append("粉丝");
        relationship.setText(statistic.toString());
    }

    private void bindCollectClick() {
        collectBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin returns false the tap does nothing, so no request is sent and
                // the state is unchanged.
                if (!LoginHelper.checkLogin(getContext(), null)) {
                    return;
                }

                toggleFollow();
            }
        });
    }

    /**
     * The click is tracked before the request. followType is "1" when about to follow and "0" when
     * about to unfollow, and the current collected flag picks which API call runs.
     */
    public void toggleFollow() {
        String channel = recommendMode ? "follow" : "recommend_follow";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actionName", "go_follow");
            jsonObject.put("userId", userId);
            jsonObject.put("followType", collected ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent(channel, jsonObject);

        if (collected) {
            unfollowUser();
        } else {
            followUser();
        }
    }

    private void updateCollectView() {
        // The selected state drives the button and text appearance.
        collectBg.setSelected(collected);
        collectText.setText(collected ? "已关注" : "关注");
        collectText.setSelected(collected);
        if (!collected) {
            Drawable drawable = getResources().getDrawable(R.drawable.wdb_homepage_feed_uncollect);
            // setCompoundDrawables uses the drawable's bounds as they are, so the bounds must be
            // set to the intrinsic size or the icon would not show at its natural size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            collectText.setCompoundDrawables(drawable, null, null, null);
        } else {
            collectText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * On a successful response the flag is set, the listener is told, the button is redrawn and a
     * success toast is shown. A failed response or a failed call only shows a toast, so the state
     * stays and a later tap retries.
     */
    private void followUser() {
        CollectUserRequest request = new CollectUserRequest();
        request.setFollowedUser(userId);

        HomeApiProvider.getApi().collectUser(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SimpleResponse simpleResponse) {
                if (simpleResponse != null && simpleResponse.success) {
                    collected = true;
                    if (listener != null) {
                        listener.onCollectedChanged(position, collected);
                    }

                    updateCollectView();

                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "关注成功");
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "关注失败");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
            }
        });
    }

    private void unfollowUser() {
        CollectUserRequest request = new CollectUserRequest();
        request.setFollowedUser(userId);

        // Mirrors followUser, but clears the flag on success.
        HomeApiProvider.getApi().cancelCollectUser(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SimpleResponse simpleResponse) {
                if (simpleResponse != null && simpleResponse.success) {
                    collected = false;
                    if (listener != null) {
                        listener.onCollectedChanged(position, collected);
                    }

                    updateCollectView();

                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注成功");
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "取消关注失败");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
            }
        });
    }

    public void setOnShopCollectedListener(OnShopCollectedListener listener) {
        this.listener = listener;
    }

    //item点击事件
    private void openSellerProfile() {
        // The click is tracked even when no user is bound.
        if (recommendMode) {
            WDUT.trackClickEvent("nick");
        } else {
            WDUT.trackClickEvent("referrals");
        }

        // With no bound user there is no profile to open.
        if (userId == null) {
            return;
        }

        HashMap<String, String> t = new HashMap<>(1);
        t.put("userId", userId);
        // Routes to the seller_profile page with the userId as its only parameter.
        RouteUtils.route(AppUtil.getAppContext(), RouteUtils.getRouteURL("seller_profile",t));
    }

    /**
     * Tells the host which item changed and its new follow state.
     */
    public interface OnShopCollectedListener {
        void onCollectedChanged(int position, boolean collected);
    }
}
