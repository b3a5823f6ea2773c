/*
 * Base DialogFragment for a bottom sheet whose body comes from createContentView, which subclasses
 * override. The body sits in a SwipeableLayout pinned to the bottom of a full-window FrameLayout,
 * and its height is capped by maxHeight, computed in showDialog. Back presses, taps on the
 * backdrop and swipe-close all end in dismissAllowingStateLoss, the first two after a slide-out
 * animation. The heights are saved to the instance state so a recreated dialog keeps its size.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.view.SwipeableLayout;

public class PushPopDialogFragment extends DialogFragment {
    private SwipeableLayout swipeLayout;
    /**
     * Full-window backdrop; a tap on it slides the sheet out.
     */
    private FrameLayout rootLayout;

    /**
     * 200dp, set in showDialog; it is the slide-in start offset when maxHeight is 0.
     */
    private int minHeight;

    /**
     * 0 means not computed: the body then wraps its content and the slide animations fall back to
     * other distances.
     */
    private int maxHeight;

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        getDialog().getWindow().setDimAmount(0.5f);
        // The window covers the screen so rootLayout receives taps outside the sheet, since
        // touch-outside cancelling is turned off.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on key-up and returns true, so the dialog's own back handling does not
                // close it before the slide-out finishes.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    slideOut();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.wdb_homepage_trans_bottom_dialog_style);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields return to 0 when the fragment is recreated, so saved values are used only in that
        // case.
        if (savedInstanceState != null && (maxHeight == 0 || minHeight == 0)) {
            maxHeight = savedInstanceState.getInt("maxHeight");
            minHeight = savedInstanceState.getInt("minHeight");
        }

        rootLayout = new FrameLayout(inflater.getContext());

        swipeLayout = new SwipeableLayout(inflater.getContext());

        View contentView = createContentView(inflater, swipeLayout);
        if (contentView != null) {
            swipeLayout.addView(contentView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    maxHeight == 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : maxHeight));
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Bottom gravity keeps the sheet at the screen's lower edge while the rest of the backdrop
        // stays clickable.
        lp.gravity = Gravity.BOTTOM;
        rootLayout.addView(swipeLayout, lp);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideOut();
            }
        });

        // Expands the sheet as soon as the view exists; the close listener dismisses once a swipe
        // closes it.
        swipeLayout.expand();
        swipeLayout.setOnLayoutCloseListener(new SwipeableLayout.OnLayoutCloseListener() {
            @Override
            public void onLayoutClose() {
                dismissAllowingStateLoss();
            }
        });
    }

    public void expand() {
        swipeLayout.expand();
    }

    public void collapse() {
        swipeLayout.collapse();
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Default body is null, so nothing is added and the sheet is empty unless overridden.
        return null;
    }

    public void showDialog(Context pContext, String tag) {
        if (pContext == null) {
            return;
        }
        maxHeight = computeMaxHeight(pContext);
        minHeight = AppUtil.DensityUtil.dip2px(pContext, 200);

        // pContext must be a FragmentActivity or the cast throws.
        final FragmentActivity mContext = ((FragmentActivity) pContext);
        FragmentManager manager = mContext.getSupportFragmentManager();
        // Showing commits a fragment transaction, which cannot be done once state is saved or the
        // manager is destroyed, so the call quietly does nothing then.
        if (!manager.isStateSaved() && !manager.isDestroyed()) {
            if (mContext.isFinishing()) {
                return;
            }
            super.show(manager, tag);
        }

    }

    /**
     * Example: a screen 2000 pixels high gives a cap of 1600.
     */
    public int computeMaxHeight(Context context) {
        //最大不能超过0.8屏幕高度
        return (int) (context.getResources().getDisplayMetrics().heightPixels * 0.8);
    }

    public void slideIn() {
        // Moves the sheet from maxHeight (or minHeight when unset) below its place up to 0 in 300
        // ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(swipeLayout,
                "translationY",
                maxHeight == 0 ? minHeight : maxHeight, 0);
        animator.setDuration(300);
        animator.start();
    }

    public void slideOut() {
        // Moves the sheet down by maxHeight, or by its measured height when unset, and dismisses
        // once the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(swipeLayout,
                "translationY", 0, maxHeight == 0 ? swipeLayout.getHeight() : maxHeight);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when the dialog is recreated.
        outState.putInt("maxHeight", maxHeight);
        outState.putInt("minHeight", minHeight);
    }
}
