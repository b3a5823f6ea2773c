/*
 * Follows or unfollows a user through HomeApi and, once followed, offers special follow of the
 * shop or its cancellation through a list dialog. After bind supplies the state and a
 * FollowTarget, a tap passes a login check. toggleCollect then sends the follow request, or, when
 * already followed, either cancels directly or opens the action dialog if the button shows the
 * icon-only look. toggleCollect sets the requesting flag when it sends a follow, and the request
 * callbacks reset it. Each successful request updates collected or special, redraws the button and
 * reports a numeric status to the listener.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.Globals;
import com.fenvolin.weidian.buyer.R.styleable;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.homepage.util.ShopCollectControlCenter;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.ShopAction;
import com.jalnelix.android.wdb.homepage.util.LoginHelper2;
import com.jalnelix.android.wdb.homepage.widget.SafeClickListener;
import homepage.api.HomeApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCollectBtnV2 extends AppCompatTextView{

    /**
     * Holds the ids the requests use; it stays null until bind is called, and while it is null
     * toggleCollect ignores taps.
     */
    private FollowTarget target;
    private boolean collected;
    /**
     * Whether the shop is specially followed; showActionDialog uses it to choose between offering
     * special follow and offering its cancellation.
     */
    private boolean special;
    /**
     * Only toggleCollect sets this true, after sending a follow; the follow, special-follow and
     * cancel callbacks reset it.
     */
    private boolean requesting = false;
    private Context context;
    private String collectText;
    private String collectedText;
    /** 收藏背景、图片、文字 */
    private boolean normalState;
    /** 取消关注提示 */
    private boolean showCancelToast;

    /**
     * Padding values captured from the layout in initAttributes; showCollectedIcon reapplies them
     * after the icon-only look has zeroed them.
     */
    private int compoundPadding;
    private int paddingRight;
    private OnFollowStateListener listener;
    private boolean showText = false;
    /** 标记用户是否点击过 */
    private boolean userClicked;

    public HomeCollectBtnV2(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public HomeCollectBtnV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Handed to LoginHelper2; any message it receives runs toggleCollect again, which rechecks
     * target and requesting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toggleCollect();
        }
    };

    /**
     * Reads the same DynamicCollectBtnStyle attributes with the same fallbacks; without attrs,
     * both labels stay null and both flags stay false.
     */
    private void initAttributes(final Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, styleable.DynamicCollectBtnStyle);
            if (a.hasValue(styleable.DynamicCollectBtnStyle_collect_text)) {
                collectText = a.getString(styleable.DynamicCollectBtnStyle_collect_text);
            } else {
                collectText = getResources().getString(R.string.wdb_homepage_dymanic_collect_shop);
            }
            if (a.hasValue(styleable.DynamicCollectBtnStyle_collected_text)) {
                collectedText = a.getString(styleable.DynamicCollectBtnStyle_collected_text);
            } else {
                collectedText = getResources().getString(R.string.wdb_homepage_collected);
            }
            normalState = a.getBoolean(styleable.DynamicCollectBtnStyle_collect_normal_state, true);
            showCancelToast = a.getBoolean(styleable.DynamicCollectBtnStyle_cancel_collect_toast, false);
            compoundPadding = getCompoundDrawablePadding();
            paddingRight = getPaddingRight();

            a.recycle();
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Set before handleClick so that the followed look drawn after this tap treats the
                // user as having tapped.
                userClicked = true;
                handleClick();
            }
        });
        this.context = context;
        userClicked = false;
        requesting = false;
    }

    private void handleClick() {
        if (!LoginHelper2.checkLoginOrRedirect(context, handler)) return;
        toggleCollect();
    }

    private void toggleCollect() {
        if (target == null) return;
        if (requesting) return;

        if (!collected) {
            followShop();
            requesting = true;
        } else {
            // The followed looks drawn by updateCancelIcon and showCancelIcon have empty text, so
            // with normalState false a followed button opens the action dialog, while with
            // normalState true it cancels at once.
            if (!normalState && TextUtils.isEmpty(getText())) {
                showActionDialog();
            }else {
                cancelFollow();
            }
        }
    }

    /**
     * Sends the target's followedUserId as the single followedUser parameter. A null result clears
     * requesting and shows a failure toast. A success field of true redraws with the more icon,
     * marks the state followed and reports 1, while a missing or false field only clears
     * requesting.
     */
    private void followShop() {
        Map<String, String> params = new HashMap<>(1);
        params.put("followedUser", target.followedUserId);
        HomeApi homeApi = ThorManager.getInstance().getService(HomeApi.class);
        homeApi.collectUserByMap(params, new ThorCallback<JSONObject>() {
            @Override
            public void onSuccess(ThorStatus status, JSONObject result) {
                if (result == null) {
                    requesting = false;
                    ToastManager.appDefaultToast(Globals.getApplication(), "关注失败");
                    return;
                }
                // fastjson returns null when the key is absent, so the check below treats a
                // missing field as not successful.
                Boolean success = result.getBoolean("success");
                if (success != null && success) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "关注成功");
                    updateCancelIcon();
                    collected = true;
                    if (listener != null) {
                        listener.onFollowStateChanged(1);
                    }
                }
                requesting = false;
            }

            @Override
            public void onFailure(ThorException e) {
                requesting = false;
                ToastManager.appDefaultToast(Globals.getApplication(), e);
            }
        });
    }

    /**
     * Lists the choices for a followed button. A special-follow or cancel-special entry comes
     * first when canSpecialFollow allows it, then the unfollow entry, and last a type-2 entry with
     * empty text that only closes the dialog. For example, followed and not special with
     * specialFollowDisabled false gives three entries; with it true, two. The cast requires the
     * context to be a FragmentActivity.
     */
    private void showActionDialog() {
        List<ShopAction> actions = new ArrayList<>();
        if (collected && !special) {
            if (canSpecialFollow()) {
                actions.add(new ShopAction("特别关注", 1));
            }
            actions.add(new ShopAction("取消关注", 1));
        } else if (collected && special) {
            if(canSpecialFollow()){
                actions.add(new ShopAction("取消特别关注", 1));
            }
            actions.add(new ShopAction("取消关注", 1));
        }

        actions.add(new ShopAction("", 2));

        ListDialog listDialog = new ListDialog();
        listDialog.setShopActions(actions);
        listDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "listDialog");
        // Type-2 entries only dismiss the dialog; any other entry dismisses it and then dispatches
        // by its label.
        listDialog.setListener(new ListDialog.ListDialogCallback() {
            @Override
            public void onItemClick2(ShopAction action, int pos) {
                if (action.type == 2) {
                    listDialog.dismiss();
                } else {
                    listDialog.dismiss();
                    handleShopAction(action);
                }
            }

            @Override
            public void onClose() {

            }
        });

    }

    /**
     * Dispatches by comparing the entry's label with the same literals showActionDialog uses, so
     * the labels in both places must stay identical; any other label does nothing.
     */
    private void handleShopAction(ShopAction action) {
        if (action.action.equals("取消关注")) {
            cancelFollow();
        } else if (action.action.equals("特别关注")) {
            specialFollowShop2();
        } else if (action.action.equals("取消特别关注")) {
            cancelSpecialFollow();
        }
    }

    /**
     * Special follow is keyed by shopId, not followedUserId, and goes through
     * ShopCollectControlCenter. Only Boolean.TRUE counts as success, which sets special and
     * reports status 2; a false or null result leaves the state unchanged but still clears
     * requesting.
     */
    private void specialFollowShop2() {
        ShopCollectControlCenter.getInstance().specialFollowShop(target.shopId, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus status, Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    showCancelIcon();
                    special = true;
                    ToastManager.appDefaultToast(getContext(), "特别关注成功");
                    if (listener != null) {
                        listener.onFollowStateChanged(2);
                    }
                }
                requesting = false;
            }

            @Override
            public void onFailure(ThorException e) {
                requesting = false;
                ToastManager.appDefaultToast(getContext(), e.getDescription());
            }
        });
    }

    /**
     * Mirrors specialFollowShop2: on TRUE it clears special and reports 3, and the button keeps
     * its icon-only followed look.
     */
    private void cancelSpecialFollow() {
        ShopCollectControlCenter.getInstance().cancelSpecialFollowShop(target.shopId, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus status, Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    showCancelIcon();
                    special = false;
                    ToastManager.appDefaultToast(getContext(), "已取消特别关注");
                    if (listener != null) {
                        listener.onFollowStateChanged(3);
                    }
                }
                requesting = false;
            }

            @Override
            public void onFailure(ThorException e) {
                requesting = false;
                ToastManager.appDefaultToast(getContext(), e.getDescription());
            }
        });
    }

    /**
     * Returns false when no target is bound or the target disables special follow, so the dialog
     * then offers only the unfollow and close entries.
     */
    private boolean canSpecialFollow() {
        if (target == null || target.specialFollowDisabled) {
            return false;
        }
        return true;
    }

    /**
     * Unfollows by followedUserId. On success it restores the labelled look, clears collected and
     * reports 0. A null result shows the generic request-error hint from EmptyViewConfig and
     * returns early without touching requesting.
     */
    private void cancelFollow() {
        Map<String, String> params = new HashMap<>(1);
        params.put("followedUser", target.followedUserId);
        HomeApi homeApi = ThorManager.getInstance().getService(HomeApi.class);
        homeApi.cancelCollectUserByMap(params, new ThorCallback<JSONObject>() {
            @Override
            public void onSuccess(ThorStatus status, JSONObject result) {
                if (result == null) {
                    ToastManager.appDefaultToast(getContext(), EmptyViewConfig.getConfig().requestErrorHint);
                    return;
                }
                Boolean success = result.getBoolean("success");
                if (success != null && success) {
                    showCollectedIcon();
                    collected = false;
                    if (listener != null) {
                        listener.onFollowStateChanged(0);
                    }
                    ToastManager.appDefaultToast(getContext(), "已取消关注");
                }
                requesting = false;
            }

            @Override
            public void onFailure(ThorException e) {
                requesting = false;
                ToastManager.appDefaultToast(Globals.getApplication(), e);
            }
        });
    }

    /**
     * Whatever normalState, userClicked and showText are, draws the more icon on the right with no
     * text, background or drawable padding, and with zero right padding.
     */
    public void updateCancelIcon() {
        if (normalState || userClicked || showText) {
            setText("");
            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.wdb_homepage_cancel_more), null);
            setCompoundDrawablePadding(0);
            setBackgroundDrawable(null);
            setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
        } else {
            setText("");
            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.wdb_homepage_cancel_more), null);
            setCompoundDrawablePadding(0);
            setBackgroundDrawable(null);
            setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
        }
    }

    /**
     * Icon-only look that the special-follow callbacks reapply, so the button keeps its followed
     * style after special-follow changes.
     */
    public void showCancelIcon() {
        setText("");
        setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.wdb_homepage_cancel_more), null);
        setCompoundDrawablePadding(0);
        setBackgroundDrawable(null);
        setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
    }

    //还原样式
    public void showCollectedIcon() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_homepage_collect_bg_selector_v2));
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wdb_homepage_feed_uncollect), null, null, null);
        setSelected(false);
        setCompoundDrawablePadding(compoundPadding);
        setText(collectText);
        setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
    }

    /**
     * followedUserId drives follow and unfollow, shopId drives special follow, and
     * specialFollowDisabled hides the special entries; the constructor always sets actionType to
     * 0, and nothing in this class reads it.
     */
    public static class FollowTarget {
        public String followedUserId;
        public int actionType;
        public String shopId;
        public boolean specialFollowDisabled;

        public FollowTarget(String followedUserId, String shopId, boolean specialFollowDisabled) {
            this.followedUserId = followedUserId;
            this.actionType = 0;
            this.shopId = shopId;
            this.specialFollowDisabled = specialFollowDisabled;
        }

    }

    /**
     * Stored for the check in updateCancelIcon.
     */
    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    /**
     * Must be called before taps do anything. It stores the state, resets userClicked and draws
     * the bound look without notifying the listener.
     */
    public void bind(OnFollowStateListener listener, boolean collected, boolean special, FollowTarget target) {
        this.collected = collected;
        this.special = special;
        this.listener = listener;
        this.target = target;
        this.userClicked = false;
        if (!collected) {
            showCollectedIcon();
        } else {
            updateCancelIcon();
        }
    }

    /**
     * followShop reports 1, specialFollowShop2 reports 2, cancelSpecialFollow reports 3 and
     * cancelFollow reports 0, each only after a successful response; bind reports nothing.
     */
    public interface OnFollowStateListener {
        /**
         * 关注状态发生变更
         *
         * @param status 0:取消关注，1: 关注，2：特别关注，3：取消特别关注
         */
        void onFollowStateChanged(int status);
    }


    private void getShopId() {
    }
}
