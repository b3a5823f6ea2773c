/*
 * A bottom popup that offers to follow a shop, filled from the header model's logo and name. After
 * it is shown, its content slides up from one full height below. On dismiss it slides back down
 * before closing, but only on API 23 and above and only when animation is enabled. The close
 * button, the auto-dismiss timer and the step after a follow all close it through hideIfShowing.
 * That method's dismissing flag keeps the popup from being closed twice, and resetCollectState
 * clears the flag on each showAutoDismiss.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.collect.CommonCollectBtn;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.PersonalHeaderModel;
import com.jalnelix.android.wdb.homepage.util.HomepageUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class FollowPopupWindow extends PopupWindow {
    private WdImageView userLogo;
    private TextView userName;
    private View collectTxt, collectShadow;
    private CommonCollectBtn collectBtn;
    private View closeBtn;

    private View contentView;
    private PersonalHeaderModel model;
    private PersonalVideosHeaderV2.OnCollectBtnClickListener callback;

    /**
     * Shared by slideIn and slideOut, so both directions take 300 ms.
     */
    private final int ANIM_DURATION_MS = 300;

    /**
     * headerModel may be null, in which case logo and name stay empty; personalEnterShopId is
     * handed to the collect button as the user it follows or unfollows.
     */
    public FollowPopupWindow(Context context, PersonalHeaderModel headerModel,
                      String personalEnterShopId) {
        this.model = headerModel;

        contentView = LayoutInflater.from(context).inflate(R.layout.wdb_homepage_follow_pop, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.wdb_homepage_pop_style);
        userLogo = (WdImageView) contentView.findViewById(R.id.user_logo);
        userName = (TextView) contentView.findViewById(R.id.user_name);
        collectShadow = contentView.findViewById(R.id.collect_shadow);
        collectTxt = contentView.findViewById(R.id.collect_txt);
        collectBtn = (CommonCollectBtn) contentView
                .findViewById(R.id.collect_btn);
        closeBtn = contentView.findViewById(R.id.close_btn);
        if (model != null && model.feed != null) {
            userLogo.load(model.feed.getFinalLogoStr());
            userName.setText(model.feed.getFinalNameStr());
        }
        collectBtn.setUserId(personalEnterShopId);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true keeps the slide-out animation, on API 23 and above.
                hideIfShowing(true);
                WDUT.trackClickEvent("close");
            }
        });

        collectBtn.setEnabled(true);
        collectBtn.setCollectStatusListener(new CommonCollectBtn.CollectStatusServerListener() {
            @Override
            public void onServerCallbackFailure(String authorId, boolean isFollow,
                                                ThorException exp) {
                // A failure without an exception, or with an empty description, shows no toast at
                // all.
                if (exp == null) return;
                if (!TextUtils.isEmpty(exp.getDescription())) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), exp.getDescription());
                }
            }

            @Override
            public void onUiCallback(String authorId, boolean isFollow) {
                showCollected();
                if (callback != null) {
                    callback.onCollectChanged(false, 2);
                }
            }

            @Override
            public void onServerCallback(String authorId, boolean isFollow) {
                // The toast text is chosen by isFollow: follow success or unfollow success.
                ToastManager.appDefaultToast(AppUtil.getAppContext(),
                        isFollow ? "关注成功" : "取消关注成功");
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Both show paths defer slideIn in the same way.
        scheduleSlideIn(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        scheduleSlideIn(parent);
    }

    /**
     * Runs slideIn through the anchor's message queue instead of inline, because slideIn reads
     * contentView.getHeight() to place its starting offset.
     */
    private void scheduleSlideIn(View anchor) {
        anchor.postDelayed(new Runnable() {
            public void run() {
                slideIn();
            }
        }, 1L);
    }

    private void slideIn() {
        // Starts one full height below the resting place: a 400 px panel begins at translationY
        // 400 and moves to 0 over 300 ms.
        int height = contentView.getHeight();
        contentView.setTranslationY(height);

        contentView.animate()
                .translationY(0)
                .setDuration(ANIM_DURATION_MS)
                .setListener(null)
                .start();
    }

    /**
     * Closes at once, skipping the slide-out; it is also the final step after the animated path.
     */
    public void dismissNow() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // autoDismissEnabled holds the last value passed to hideIfShowing, true at first, so a
        // direct dismiss() call follows the previous choice.
        if (autoDismissEnabled && !isBelowMarshmallow()) {
            slideOut(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismissNow();
                }
            });
        } else {
            dismissNow();
        }
    }

    private boolean isBelowMarshmallow() {
        return Build.VERSION.SDK_INT < 23;
    }

    /**
     * Moves the content down by its own height, then hands the end to the caller's listener.
     */
    private void slideOut(final Animator.AnimatorListener listener) {
        int height = contentView.getHeight();
        contentView.animate()
                .translationY(height)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listener.onAnimationEnd(animation);
                        // Drops this wrapper from the shared animator after it runs, so a later
                        // animation on the same view does not call the listener again.
                        contentView.animate().setListener(null);
                    }
                })
                .setDuration(ANIM_DURATION_MS)
                .start();
    }

    /**
     * Shows the followed state by selecting the text and hiding the shadow, then closes after 500
     * ms; hideIfShowing ignores this if the popup is already closed or closing.
     */
    public void showCollected() {
        collectTxt.setSelected(true);
        collectShadow.setVisibility(View.INVISIBLE);

        collectTxt.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideIfShowing(true);
            }
        }, 500L);
    }

    /**
     * Shows at the bottom of the activity's decor view, or of contentView when no activity is
     * found. showingDuration is a delay in milliseconds; zero or negative schedules no timer, so
     * the popup stays until something else closes it.
     */
    public void showAutoDismiss(int showingDuration) {
        resetCollectState();
        Activity activity = HomepageUtil.findActivity(contentView);
        showAtLocation(activity != null ? activity.getWindow().getDecorView() : contentView, Gravity.BOTTOM, 0, 0);

        if (showingDuration > 0) {
            contentView.postDelayed(autoDismissTask, showingDuration);
        }
    }

    private void resetCollectState() {
        collectTxt.setSelected(false);
        collectShadow.setVisibility(View.VISIBLE);
        collectBtn.setSelected(false);
        // Arms hideIfShowing again for this new showing; otherwise a popup closed once could never
        // be closed through it again.
        dismissing = false;
    }

    private boolean autoDismissEnabled = true;
    private boolean dismissing = false;

    /**
     * Kept as a single instance so hideIfShowing can cancel the pending timer with
     * removeCallbacks.
     */
    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            hideIfShowing(true);
        }
    };

    /**
     * Only the first call during a showing acts. It logs the "close" event for every source,
     * including the timer and the step after a follow. It cancels the timer so it cannot fire
     * against a later showing. The argument chooses between the animated and the immediate close.
     */
    public void hideIfShowing(boolean autoDismiss) {
        if (isShowing() && !dismissing) {
            WDUT.trackClickEvent("close");
            dismissing = true;
            contentView.removeCallbacks(autoDismissTask);
            autoDismissEnabled = autoDismiss;
            dismiss();
        }
    }

    /**
     * The callback receives the collect change from onUiCallback; null means nobody is told.
     */
    public void setCallback(PersonalVideosHeaderV2.OnCollectBtnClickListener callback) {
        this.callback = callback;
    }
}
