/*
 * Shows one text label whose wording and colours follow an integer state, and turns clicks into a
 * link jump, a listener call, or a follow or unfollow request for a shop. A click passes through
 * onBtnClick to onCollectClick and then to collectShop or cancelCollect. Their callbacks end in
 * finishRequest and, on success, in changeState, which redraws, tells the listener and posts
 * user_collect. Every instance attached to a window is registered with WDMessager and receives
 * that post in handleCollectNotify. The requesting flag, shared by the click path and both
 * callbacks, blocks a second request until the first one answers.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.homepage.model.MoveClassifyResponse;
import com.jalnelix.android.wdb.homepage.model.SimpleResponse;
import com.jalnelix.android.wdb.homepage.request.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.homepage.util.LoginChecker;
import com.jalnelix.android.wdb.homepage.util.ShopClassifyApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人页头部的进店/关注按钮。
 * 状态：0 关注、1 已关注、2 特别关注（客人看到，点一下关注或取消关注这家店，需登录）；
 * 4 创作中心（打开 link）；5 主人自己的编辑资料（交给监听方处理）。
 * 关注类的点击先以动作码回调 onStateClicked / onCollectStateChanged（0 要关注、3 要取消、1 请求中再点），
 * 设置了店铺 id 时按钮自己发请求（onCollectStart / onCollectFinish），成功后状态变化回调
 * onStateChanged / onShopStatusChanged，并广播 user_collect（值为 {shopId, state}），
 * 其他页面同一家店的按钮收到后跟着变并回调 onRefresh。
 */
public class EnterShopCollectV2Btn extends FrameLayout {
    /**
     * Only 0, 1 and 2 are follow states. The values 4 and 5 are modes that never send a request,
     * and 3 is used only as an action code.
     */
    private static final int STATE_UNCOLLECTED = 0;
    private static final int STATE_COLLECTED = 1;
    private static final int STATE_SPECIAL_COLLECTED = 2;
    private static final int STATE_CREATE_CENTER = 4;
    private static final int STATE_HOST = 5;

    /**
     * Action codes go to the listener before any request is sent. ACTION_REQUESTING shares the
     * value 1 with STATE_COLLECTED, but it is a different kind of code.
     */
    private static final int ACTION_COLLECT = 0;
    private static final int ACTION_REQUESTING = 1;
    private static final int ACTION_CANCEL = 3;

    private TextView textView;
    /**
     * Starts at 0, so a new button shows the red follow label until setBtnState is called.
     */
    private int btnState = STATE_UNCOLLECTED;
    /**
     * When this is null or empty, a click still reports its action code but sends no request, and
     * every user_collect broadcast is ignored.
     */
    private String shopId;
    private String link;
    /**
     * True from the moment a request is sent until finishRequest runs in either callback. A click
     * in that window only reports ACTION_REQUESTING.
     */
    private boolean requesting;
    private ShopClickListener listener;

    public EnterShopCollectV2Btn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached means that a button removed from the window gets no
        // user_collect posts.
        WDMessager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        WDMessager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setMaxLines(1);
        // The text fills the frame. The background colour is set on the frame itself, because
        // showText calls setBackgroundColor on this.
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onBtnClick();
            }
        });
        // Called last, so the first label already matches the default state.
        showState();
    }

    public void setOnShopClickedLinster(ShopClickListener listener) {
        this.listener = listener;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Only redraws. Telling the listener and broadcasting are left to changeState.
     */
    public void setBtnState(int state) {
        this.btnState = state;
        showState();
    }

    private void showState() {
        // Any value not listed, including 0 and 3, falls to default and shows the red follow
        // label.
        switch (btnState) {
            case STATE_COLLECTED:
                showText("已关注", Color.parseColor("#999999"), Color.parseColor("#F2F2F2"));
                break;
            case STATE_SPECIAL_COLLECTED:
                showText("特别关注", Color.parseColor("#FF4A4A"), Color.parseColor("#FFEEF0"));
                break;
            case STATE_CREATE_CENTER:
                showText("创作中心", Color.parseColor("#333333"), Color.parseColor("#F2F2F2"));
                break;
            case STATE_HOST:
                showText("编辑资料", Color.parseColor("#333333"), Color.parseColor("#F2F2F2"));
                break;
            default:
                showText("关注", Color.WHITE, Color.parseColor("#FF4A4A"));
                break;
        }
    }

    private void showText(String text, int textColor, int bgColor) {
        textView.setText(text);
        textView.setTextColor(textColor);
        setBackgroundColor(bgColor);
    }

    /**
     * onClicked fires on every click, in every state, before the branch below is chosen.
     */
    private void onBtnClick() {
        if (listener != null) {
            listener.onClicked();
        }
        if (btnState == STATE_CREATE_CENTER) {
            // With a null or empty link, the click does nothing beyond onClicked.
            if (!TextUtils.isEmpty(link)) {
                Nav.from(getContext()).toUri(link);
            }
        } else if (btnState == STATE_HOST) {
            if (listener != null) {
                // Both methods fire, always in this order.
                listener.onShopTapped();
                listener.onShopClick();
            }
        } else {
            onCollectClick();
        }
    }

    private void onCollectClick() {
        // This is checked before the login check, so a click during a request never reaches
        // LoginChecker.
        if (requesting) {
            notifyAction(ACTION_REQUESTING);
            return;
        }
        // When the check returns false, no action code is reported and no request is sent.
        if (!LoginChecker.checkLogin(getContext(), null)) {
            return;
        }
        // Only state 0 leads to a follow. For example, a click in state 2 sends ACTION_CANCEL (3)
        // and then cancelCollect.
        boolean collect = btnState == STATE_UNCOLLECTED;
        notifyAction(collect ? ACTION_COLLECT : ACTION_CANCEL);
        // The listener has already received the action code, so with no shop id it is left to the
        // listener to act on it.
        if (TextUtils.isEmpty(shopId)) {
            return;
        }
        // Set before the API call, so a second click that lands before the answer is caught by the
        // check above.
        requesting = true;
        if (listener != null) {
            listener.onCollectStart();
        }
        if (collect) {
            collectShop(shopId);
        } else {
            cancelCollect(shopId);
        }
    }

    private void collectShop(final String id) {
        UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
        request.shopId = id;
        ShopClassifyApi.getInstance().followShop(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(ThorStatus status, MoveClassifyResponse response) {
                finishRequest();
                // hasCollect counts as a success, with its own toast. Either way the button moves
                // to state 1, never to 2.
                if (response != null && (response.success || response.hasCollect)) {
                    ToastManager.appDefaultToast(getContext(), response.hasCollect ? "已关注该店铺~" : "关注成功");
                    changeState(id, STATE_COLLECTED);
                } else {
                    ToastManager.appDefaultToast(getContext(), "关注失败");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // A failure also clears requesting, so the button can be clicked again, and its
                // state is left unchanged.
                finishRequest();
                ToastManager.appDefaultToast(getContext(), e);
            }
        });
    }

    private void cancelCollect(final String id) {
        ShopClassifyApi.getInstance().unfollowShop(id, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus status, SimpleResponse response) {
                finishRequest();
                // A null response or success set to false gives the failure toast and keeps the
                // current state.
                if (response != null && response.success) {
                    ToastManager.appDefaultToast(getContext(), "已取消关注");
                    changeState(id, STATE_UNCOLLECTED);
                } else {
                    ToastManager.appDefaultToast(getContext(), "取消关注失败");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                finishRequest();
                ToastManager.appDefaultToast(getContext(), e);
            }
        });
    }

    /**
     * Each callback calls this first, so onCollectFinish always comes before any onStateChanged.
     */
    private void finishRequest() {
        requesting = false;
        if (listener != null) {
            listener.onCollectFinish();
        }
    }

    /**
     * Steps in order: redraw, tell this button's own listener, then broadcast to the other
     * buttons.
     */
    private void changeState(String id, int state) {
        setBtnState(state);
        notifyStateChanged(state);
        // The state is stored as a boxed Integer, which is what the instanceof Integer check in
        // handleCollectNotify needs.
        Map<String, Object> value = new HashMap<>(2);
        value.put("shopId", id);
        value.put("state", state);
        WDMessager.getInstance().post("user_collect", value);
    }

    /**
     * Both listener methods receive the same code.
     */
    private void notifyAction(int action) {
        if (listener != null) {
            listener.onStateClicked(action);
            listener.onCollectStateChanged(action);
        }
    }

    private void notifyStateChanged(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
            listener.onShopStatusChanged(state);
        }
    }

    /**
     * 别处关注或取消关注了一家店：显示着的、是这家店且状态不同的按钮跟着变
     */
    @WDSubscribe(route = "user_collect")
    public void handleCollectNotify(WDMessage message) {
        // Drops payloads that are not maps, buttons with no shop id, and buttons that are
        // INVISIBLE or GONE.
        if (!(message.getValue() instanceof Map) || TextUtils.isEmpty(shopId) || getVisibility() != VISIBLE) {
            return;
        }
        Map<?, ?> value = (Map<?, ?>) message.getValue();
        Object state = value.get("state");
        // The id is compared through String.valueOf, so a missing shopId becomes the text "null"
        // and cannot match a real id. Buttons in the link or edit mode are never changed.
        if (!shopId.equals(String.valueOf(value.get("shopId"))) || !(state instanceof Integer)
                || btnState == STATE_CREATE_CENTER || btnState == STATE_HOST) {
            return;
        }
        int now = (Integer) state;
        // Compares only followed against not followed. For example, a button at 2 that receives
        // state 1 returns here and stays at 2. The posting button, whose state already matches,
        // also stops here.
        boolean collected = now != STATE_UNCOLLECTED;
        if (collected == (btnState != STATE_UNCOLLECTED)) {
            return;
        }
        // A receiver redraws and tells its listener but does not post again, so a broadcast does
        // not bounce between buttons.
        setBtnState(now);
        notifyStateChanged(now);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * 按钮事件，按需覆写
     */
    public static class ShopClickListener {
        /** 按钮被点了 */
        public void onClicked() {
        }

        /** 主人按钮被点了（状态 5） */
        public void onShopTapped() {
        }

        /** 同 onShopTapped */
        public void onShopClick() {
        }

        /** 关注类的点击，after 为动作码：0 要关注，3 要取消关注，1 请求中 */
        public void onStateClicked(int after) {
        }

        /** 同 onStateClicked */
        public void onCollectStateChanged(int action) {
        }

        /** 关注状态变了，now 为新状态（0/1/2） */
        public void onStateChanged(int now) {
        }

        /** 同 onStateChanged */
        public void onShopStatusChanged(int now) {
        }

        /** 关注请求开始 */
        public void onCollectStart() {
        }

        /** 关注请求结束 */
        public void onCollectFinish() {
        }

        /** 别的页面改了这家店的关注状态，按钮已跟着变 */
        public void onRefresh() {
        }
    }
}
