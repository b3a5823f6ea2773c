/*
 * Shows one followed or recommended shop as a tappable card. The constructor inflates the layout
 * and looks up its child views, and bind fills them from a FollowUserModel.FollowUserBean. bind
 * also gives the follow button the bean's favorite and special-favorite flags, a FollowTarget, and
 * a callback that turns each follow-state change into a click-tracking JSON event. Tapping
 * anywhere on the card logs a click and routes to the seller profile page, using the userId saved
 * by the last bind that had a non-null bean.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FollowUserModel;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :  新关注店铺卡片
 */
public class RecShopItemViewV2 extends ConstraintLayout {
    private WdImageView shopLogo;
    private TextView shopName;
    private WdImageView shopTag;
    private TextView recReason;
    private HomeCollectBtnV2 collectBtn;

    private int position;
    private String userId;

    public interface OnShopCollectedListener {
    }

    private OnShopCollectedListener shopCollectedListener;
    FollowUserModel.FollowUserBean user;
    private boolean favorite = false;
    /**
     * Set by bind even when the bean is null; openShopProfile logs "nick" once it is true and
     * "referrals" before any bind.
     */
    private boolean bound = false;

    public RecShopItemViewV2(Context context) {
        super(context);
        initViews();
    }

    public RecShopItemViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecShopItemViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all three constructors; the layout must contain these ids with matching view
     * types, because each lookup is cast directly.
     */
    private void initViews() {
        inflate(getContext(), R.layout.wdb_homepage_rec_shop_item_v2, this);
        this.shopLogo = (WdImageView) this.findViewById(R.id.shop_logo);
        this.shopName = (TextView) this.findViewById(R.id.shop_name);
        this.shopTag = (WdImageView) this.findViewById(R.id.shop_tag);
        this.recReason = (TextView) this.findViewById(R.id.rec_reason);
        this.collectBtn = (HomeCollectBtnV2) this.findViewById(R.id.wdb_dynamic_collect_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopProfile();
            }
        });
    }

    /**
     * source picks the tracking page (1 means the fans list, any other value the follow list), and
     * userType is copied into every follow event.
     */
    public void bind(final FollowUserModel.FollowUserBean user, int position, final int source, final int userType) {
        this.position = position;
        this.user = user;
        this.bound = true;

        // A null bean returns after position, user and bound are recorded, so the views and userId
        // keep what the previous bind set.
        if (user == null) {
            return;
        }

        this.userId = user.userId;
        shopLogo.load(user.headUrl);
        shopName.setText(user.name);

        // The feature tag shows only for a non-empty logo URL; its aspect ratio is the reciprocal
        // of the ratio WDBImageRadioUtils gives for that URL, with 0.3f passed as the second
        // argument.
        if (TextUtils.isEmpty(user.shopFeatureLogo)) {
            shopTag.setVisibility(View.GONE);
        } else {
            shopTag.setVisibility(View.VISIBLE);
            shopTag.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(user.shopFeatureLogo, 0.3f));
            shopTag.load(user.shopFeatureLogo);
        }

        // A null or whitespace-only description hides the reason line; otherwise the trimmed text
        // is shown, so "  nice shop " becomes "nice shop".
        String r = user.userDes == null ? "" : user.userDes.trim();
        if (TextUtils.isEmpty(r)) {
            recReason.setVisibility(View.GONE);
        } else {
            recReason.setVisibility(View.VISIBLE);
            recReason.setText(r);
        }

        this.favorite = user.favorite;
        final String shopId;
        if (!TextUtils.isEmpty(user.shopId)) {
            shopId = user.shopId;
        } else if (!TextUtils.isEmpty(user.userId)) {
            shopId = user.userId;
        }

        // The FollowTarget gets userId, shopId and a flag that is true when shopId is null or
        // empty.
        collectBtn.bind(new HomeCollectBtnV2.OnFollowStateListener() {
            @Override
            public void onFollowStateChanged(int followType) {
                JSONObject object = new JSONObject();
                try {
                    object.put("userId", RecShopItemViewV2.this.user.userId);

                    // followType maps to the logged pair like this: 0 gives followType 0 and
                    // especiallyType 0, 1 gives 1/0, 3 gives 0/1 and 2 gives 1/1; any other value
                    // adds neither field.
                    if (followType == 0) {
                        object.put("followType", 0);
                        object.put("especiallyType", 0);
                        object.put("actionName", "go_follow");
                    } else if (followType == 1) {
                        object.put("followType", 1);
                        object.put("especiallyType", 0);
                        object.put("actionName", "go_follow");
                    } else if (followType == 3) {
                        object.put("followType", 0);
                        object.put("especiallyType", 1);
                        object.put("actionName", "special_go_follow");
                    } else if (followType == 2) {
                        object.put("followType", 1);
                        object.put("especiallyType", 1);
                        object.put("actionName", "special_go_follow");
                    }
                    object.put("usertype", userType);
                    object.put("actionName", "go_follow");
                    object.put("shopId", RecShopItemViewV2.this.user.shopId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (source == 1) {
                    //粉丝列表
                    WDUT.trackClickEvent("fans_list", object);
                } else {
                    //关注列表
                    WDUT.trackClickEvent("attention_list", object);
                }
            }
        }, user.favorite, user.specialFavorite, new HomeCollectBtnV2.FollowTarget(user.userId, user.shopId, TextUtils.isEmpty(user.shopId)));
    }


    public void setOnShopCollectedListener(OnShopCollectedListener listener) {
        this.shopCollectedListener = listener;
    }

    /**
     * Logs the click before checking userId, so a card with no userId still records the event but
     * does not navigate.
     */
    private void openShopProfile() {
        WDUT.trackClickEvent(bound ? "nick" : "referrals");
        if (userId == null) {
            return;
        }
        Map<String, String> para = new HashMap<>(1);
        para.put("userId", userId);
        RouteUtils.route(AppUtil.getAppContext(), RouteUtils.getRouteURL("seller_profile", para));
    }
}
