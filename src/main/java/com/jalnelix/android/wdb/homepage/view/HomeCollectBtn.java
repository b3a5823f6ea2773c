/*
 * Follows or unfollows a shop for a bound target and redraws this text-view button to match each
 * state. A caller first calls bind with a listener, the current state and a CollectTarget. A tap
 * then passes a login check, and toggleCollect does one of two things: it sends a
 * follow-to-classify request through ShopFollowManager, or, when the shop is already followed, it
 * cancels at once or through a confirmation popup placed above or below the button. Both request
 * paths set the shared requesting flag so that further toggles are ignored until a callback clears
 * it. On success they update collected, redraw through showCollectedState or showUncollectedState,
 * and notify the listener.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvolin.Globals;
import com.fenvolin.weidian.buyer.R.styleable;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.MoveClassifyResponse;
import com.jalnelix.android.wdb.homepage.model.SimpleResponse;
import com.jalnelix.android.wdb.homepage.request.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.LoginHelper2;
import com.jalnelix.android.wdb.homepage.util.ShopFollowManager;
import com.jalnelix.android.wdb.homepage.widget.SafeClickListener;

public class HomeCollectBtn extends AppCompatTextView{

    /**
     * Shop the requests act on; it stays null until bind is called, and while it is null
     * toggleCollect returns without doing anything.
     */
    private CollectTarget target;
    /**
     * Follow state as last set by bind or by a successful request; toggleCollect reads it to
     * choose between following and cancelling.
     */
    private boolean collected;
    /**
     * Set true once a request has been issued and back to false in each callback; while it is
     * true, toggleCollect drops further taps and handler messages.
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
     * Compound drawable padding and right padding read from the layout in initAttributes and
     * reapplied on every redraw, because the icon-only look changes them; both stay 0 when the
     * view is built without attributes.
     */
    private int compoundPadding;
    private int paddingRight;
    private OnCollectChangeListener listener;
    /** true: 已收藏时显示文字样式 */
    private boolean showText = false;
    /** 标记用户是否点击过 */
    private boolean userClicked;

    public HomeCollectBtn(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public HomeCollectBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Handed to LoginHelper2 in handleClick; any message it receives runs toggleCollect again,
     * which rechecks target and requesting before acting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toggleCollect();
        }
    };

    /**
     * Reads both labels and both flags from the DynamicCollectBtnStyle attributes; the labels fall
     * back to string resources, normalState defaults to true and showCancelToast to false. Without
     * attrs, the labels stay null and both flags stay false.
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
            // These are read after the superclass constructor has applied the layout's padding, so
            // they hold the XML values before any state redraw changes them.
            compoundPadding = getCompoundDrawablePadding();
            paddingRight = getPaddingRight();

            a.recycle();
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // userClicked is set before handleClick so that the followed look drawn after this tap
        // uses the labelled style even when normalState is false.
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                userClicked = true;
                handleClick();
            }
        });
        this.context = context;
        userClicked = false;
        requesting = false;
    }

    private void handleClick() {
        // When the user is not logged in, the helper takes over and this tap ends here; a later
        // message to the handler can run toggleCollect.
        if (!LoginHelper2.checkLoginOrRedirect(context, handler)) return;
        toggleCollect();
    }

    private void toggleCollect() {
        if (target == null) return;
        if (requesting) return;

        if (!collected) {
            UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
            request.shopId = target.shopId;
            if (!TextUtils.isEmpty(target.adsk)) {
                request.adsk = target.adsk;
            }
            if (!TextUtils.isEmpty(target.actionId)) {
                request.actionId = target.actionId;
            }
            ShopFollowManager.getInstance().followShopToClassify(request, new ThorCallback<MoveClassifyResponse>() {
                @Override
                public void onSuccess(ThorStatus status, MoveClassifyResponse moveClassifyResponse) {
                    // A response counts as followed when it reports either hasCollect or success.
                    // A null response, or any other response, leaves the state and the look
                    // unchanged but still clears requesting.
                    if (moveClassifyResponse != null && (moveClassifyResponse.hasCollect || moveClassifyResponse.success)) {
                        showCollectedState();
                        collected = true;
                        if (listener != null) {
                            listener.onCollectChanged(collected);
                        }
                    }
                    requesting = false;
                }

                @Override
                public void onFailure(ThorException e) {
                    requesting = false;
                }
            });
            // Blocks further toggles until one of the two callbacks above resets the flag.
            requesting = true;
        } else {
            // When normalState is false and the button shows no text, which is the icon-only
            // followed look, the unfollow waits for confirmation in the popup; otherwise it is
            // sent immediately.
            if (!normalState && TextUtils.isEmpty(getText())) {
                showCancelPopup(this);
            } else {
                cancelCollect();
            }
        }
    }

    /**
     * Sends the unfollow through ShopFollowManager.followShop with only the shop id. On success
     * the look and state revert whatever the response body says, and the toast appears only when
     * showCancelToast is set and the response reports success.
     */
    private void cancelCollect() {
        ShopFollowManager.getInstance().followShop(target.shopId, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus status, SimpleResponse simpleResponse) {
                showUncollectedState();
                collected = false;
                if (listener != null) {
                    listener.onCollectChanged(collected);
                }
                if (showCancelToast && simpleResponse != null && simpleResponse.success) {
                    showToast(context, R.string.wdb_homepage_uncollect_success);
                }
                requesting = false;
            }

            @Override
            public void onFailure(ThorException e) {
                requesting = false;
                // Failures are shown with the exception through the app-wide toast, using the
                // application context rather than the view's.
                ToastManager.appDefaultToast(Globals.getApplication(), e);
            }
        });
        requesting = true;
    }

    public void showToast(Context context, int resId) {
        ToastManager.appDefaultToast(context, resId);
    }

    /**
     * Uses the labelled, selected style when normalState, userClicked or showText is set;
     * otherwise it shows only the cancel image on the right, with no text, background or drawable
     * padding. For example, a feed item bound as followed with normalState false and no tap yet
     * gets the icon-only look, so a tap on it opens the popup.
     */
    public void showCollectedState(){
        if (normalState || userClicked || showText) {
            setText(collectedText);
            setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_homepage_collect_bg_selector));
            setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wdb_homepage_collect_shop_btn_bg), null, null, null);
            setSelected(true);
            setCompoundDrawablePadding(compoundPadding);
            setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
        } else {
            setText("");
            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.wdb_homepage_cancel_img), null);
            setCompoundDrawablePadding(0);
            setBackgroundDrawable(null);
            setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
        }
    }


    /**
     * Always draws the labelled, unselected look, whatever normalState, userClicked or showText
     * are.
     */
    public void showUncollectedState(){
        setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_homepage_collect_bg_selector));
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wdb_homepage_collect_shop_btn_bg), null, null, null);
        setSelected(false);
        setCompoundDrawablePadding(compoundPadding);
        setText(collectText);
        setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
    }

    /**
     * Created on the first popup and reused afterwards, so later calls take the existing content
     * view instead of inflating the layout again.
     */
    private PopupWindow popupWindow;
    private void showCancelPopup(View anchorView) {
        View view;
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.wdb_homepage_cancel_collect_layout, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            view = popupWindow.getContentView();
        }
        View rootView = view.findViewById(R.id.root_view);
        // Dims the activity while the popup is open; the confirm click or the dismiss listener
        // sets the alpha back to 1.0.
        setWindowAlpha(0.5f);
        // On Android, giving the popup a background drawable, together with setOutsideTouchable,
        // lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Offset used to lift the popup above the button when it opens upward.
        int textHeight = (int) getResources().getDimension(R.dimen.wdb_homepage_cancel_collect_height);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int height = CommonUtil.getDisplayHeight(context);
        // Picks the direction from where the button sits on screen. For example, on a 1920 px
        // display the midpoint is 960, so a button whose top is at y=1200 gets the upward
        // background and opens at y = 1200 - textHeight, while a button at y=400 drops down below
        // itself.
        if (location[1] > height / 2) {
            rootView.setBackgroundResource(R.drawable.wdb_homepage_cancel_collect_bg_up);
            rootView.setPadding(0, 0, 0, CommonUtil.dp2px(context, 6.0f));
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] - textHeight);
        } else {
            rootView.setBackgroundResource(R.drawable.wdb_homepage_cancel_collect_bg_down);
            rootView.setPadding(0, CommonUtil.dp2px(context, 6.0f), 0, 0);
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
        popupWindow.setAnimationStyle(R.style.wdb_homepage_WDBPopupAnimationPreview);

        // A tap anywhere on the popup content confirms the unfollow: it closes the popup, restores
        // the window alpha and sends the cancel request.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setWindowAlpha(1.0f);
                cancelCollect();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Acts only when the context is an Activity. An alpha of exactly 1.0 clears FLAG_DIM_BEHIND
     * and any other value adds it; setAttributes then applies the change to the window.
     */
    public void setWindowAlpha(float alpha) {
        if(context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            if (alpha == 1.0f) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setAttributes(lp);
        }
    }

    /**
     * Passed to bind. shopId goes into every request, while adsk and actionId are copied into the
     * follow request only when they are non-empty; both constructors set actionType to 0, and
     * nothing in this class reads it.
     */
    public static class CollectTarget {
        public int actionType;
        public String shopId;
        public String adsk;
        public String actionId;

        public CollectTarget (String shopId) {
            this.shopId = shopId;
            this.actionType = 0;
        }

        public CollectTarget(String shopId, String adsk, String actionId) {
            this.shopId = shopId;
            this.adsk = adsk;
            this.actionId = actionId;
            this.actionType = 0;
        }
    }

    /** 默认：false，true: 已收藏时显示文字样式 */
    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    /**
     * Must be called before taps do anything. It resets userClicked so that a reused button draws
     * the bound state without the labelled override left by an earlier tap, then draws that state
     * without notifying the listener.
     */
    public void bind(OnCollectChangeListener listener, boolean collected, CollectTarget target) {
        this.collected = collected;
        this.listener = listener;
        this.target = target;
        this.userClicked = false;
        if (!collected) {
            showUncollectedState();
        } else {
            showCollectedState();
        }
    }

    /**
     * Called with true after each successful follow and with false after each successful cancel.
     */
    public interface OnCollectChangeListener {
        void onCollectChanged(boolean isCollect);
    }

}
