/*
 * Shows a permission prompt as a dialog fragment whose content is an animated image with an enter
 * button and a close button; each button dismisses the dialog and reports to an optional
 * DialogListener. Window look is driven by fields read in onStart: applyWindowParams turns
 * widthRatio, gravity, offsets, padding, animations and dimming into window attributes, and an
 * optional layout listener caps the content height. onDismiss calls onDismissed and then asks the
 * fragment manager to remove the fragment. offsetY only takes effect if it is set before onStart
 * runs.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.widget.WDDialogFragment;

public class NPermissionDialog extends WDDialogFragment {
    WDImageView permissionImage;
    Button enterButton;

    /**
     * Fraction of the screen height the content may take; only values above 0 turn on the height
     * cap in onStart.
     */
    private float maxHeightRatio;
    private float dialogAlpha = 1f;


    private int offsetX;
    private int offsetY;

    DialogListener listener;
    ImageView closeButton;

    /**
     * Values in (0, 1] are a fraction of the screen width; any other value is used directly as a
     * width in pixels.
     */
    private float widthRatio = 1f;
    private boolean canceledOnTouchOutside = false;
    private boolean cancelable = true;
    /**
     * Left, top, right and bottom padding for the window decor view; when non-null it also forces
     * the window width to MATCH_PARENT, overriding widthRatio.
     */
    private int[] padding;
    private int gravity = Gravity.CENTER;
    /**
     * Flags passed to setSystemUiVisibility once the dialog shows; 0 skips both that call and the
     * temporary FLAG_NOT_FOCUSABLE.
     */
    private int systemUiFlags;

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onDismissed();

        void onCloseClicked();

        void onEnterClicked();
    }


    /**
     * Window animation style; 0 leaves the window's default animations in place.
     */
    int windowAnimations = R.style.wdb_homepage_DialogStyle;

    private boolean dimBehind = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme while dropping the title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
        // Runs after the listener call; it returns early when the fragment is no longer attached
        // to a fragment manager.
        removeFromManager();
    }

    public void removeFromManager() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.addToBackStack(null);
    }

    @Override
    public void onStart() {
        // Caps the content height after layout: with a 2000 px screen and ratio 0.75 the cap is
        // 1500, so a 1700 px view gets MATCH_PARENT width and 1500 px height.
        if (getView() != null && maxHeightRatio > 0) {
            getView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int contentHeight = getView().getHeight();
                            int maxHeight = (int) (AppUtil.getScreenHeight(getContext()) * maxHeightRatio);
                            if (contentHeight > maxHeight) {
                                // The listener stays registered and rechecks on every layout pass
                                // until the content first exceeds the cap.
                                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
                            }
                        }
                    });
        }

        Dialog dialog = getDialog();
        //默认点击外部无法取消
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            applyWindowParams(dialog);
            // Keep the window unfocusable while the system UI flags are applied
            if (systemUiFlags != 0) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        // DialogFragment shows the dialog window here, so window params and the not-focusable flag
        // are set before it, and the system UI flags go on the decor view afterwards, after which
        // the window is made focusable again.
        super.onStart();
        if (dialog != null && systemUiFlags != 0) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.wdb_homepage_dialog_permission, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dialogAlpha defaults to 1, so the content stays fully opaque unless it is changed.
        view.setAlpha(dialogAlpha);
        permissionImage = view.findViewById(R.id.iv_permission);
        enterButton = view.findViewById(R.id.btn_enter);
        closeButton = view.findViewById(R.id.iv_close);

        permissionImage.load("https://cdn.example/img-71f300000171f24c38b00a2252f0-unadjust_870_579.gif");

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss first, which also leads to onDismiss and so to onDismissed,
                // and then report their own click to the listener.
                dismiss();
                if (listener != null) {
                    listener.onEnterClicked();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
    }


    private void applyWindowParams(Dialog dialog) {
        Window window = dialog.getWindow();
        // Transparent window background, so the default dialog background does not show behind the
        // inflated layout.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = AppUtil.getScreenWidth(getContext());
        // With a 1080 px screen: ratio 0.8 gives 864 px, ratio 1 gives 1080 px, and 600 gives 600
        // px because it lies outside (0, 1].
        if (widthRatio > 0 && widthRatio <= 1) {
            params.width = (int) (screenWidth * widthRatio);
        } else {
            params.width = (int) widthRatio;
        }
        params.gravity = gravity;
        // x and y shift the window away from the position chosen by gravity.
        params.x = offsetX;
        params.y = offsetY;
        if (padding != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
        window.setAttributes(params);

        if (windowAnimations != 0) {
            window.setWindowAnimations(windowAnimations);
        }

        // dimBehind defaults to true and dims the screen behind the dialog; false clears the flag.
        if (dimBehind) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

}
