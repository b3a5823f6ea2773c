/*
 * Shows a bottom-anchored dialog with a title, a cancel button and one tappable row per registered
 * action, where each row's label comes from the BottomSheetActionDef annotation on the listener's
 * class. Callers build it with a title and an optional video, call addAction for each listener,
 * then call showSafely. onViewCreated then fills the title, builds the rows in the order they were
 * added, and slides the sheet up. Tapping a row runs its listener and dismisses the dialog; cancel
 * dismisses it and, when a video is set, logs a click event. Showing logs an exposure event.
 * Title, video and actions live only in fields, so an instance rebuilt from saved state dismisses
 * itself at once.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonOperationDialog extends DialogFragment implements View.OnClickListener {

    public String title;
    /**
     * Holds each label annotation together with its listener. The order of addAction calls sets
     * the row order from top to bottom, and the list size also picks the slide-in distance in
     * animateIn.
     */
    private List<Pair<BottomSheetActionDef, ActionListener>> actions = new ArrayList<>();
    private FeedVideoBean video;
    private LinearLayout actionLayout;

    public interface ActionListener {
        void onActionClick(View v);
    }

    /**
     * The label is read through reflection on the listener's class at runtime, which is why it
     * needs RUNTIME retention and targets types.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface BottomSheetActionDef {
        String showName();
    }

    /**
     * The fragment framework calls this when it recreates the dialog. Title, video and actions
     * stay unset, and onCreate then dismisses the instance.
     */
    public CommonOperationDialog() {
    }

    public CommonOperationDialog(String title, FeedVideoBean video) {
        this.title = title;
        this.video = video;
    }

    /**
     * Must be called before the view is created, because rows are built only once, in
     * onViewCreated. A listener whose class has no annotation, or whose showName is empty, is
     * dropped without notice. Adding the same listener twice gives two rows.
     */
    public void addAction(ActionListener actionListener) {
        BottomSheetActionDef annotation = actionListener.getClass().getAnnotation(BottomSheetActionDef.class);
        if (annotation == null) {
            return;
        }
        if (TextUtils.isEmpty(annotation.showName())) {
            return;
        }
        actions.add(new Pair<>(annotation, actionListener));
    }

    @Override
    public void onStart() {
        // Dimming and the full-width, wrap-height layout are applied again here, once the window
        // exists. The window animation is set both here and in onCreateDialog.
        super.onStart();
        // safety check
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        window.setDimAmount(0.5f);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setWindowAnimations(R.style.wdb_homepage_bottom_dialog_style);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setWindowAnimations(R.style.wdb_homepage_bottom_dialog_style);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if it runs before onCreateDialog, which is why it is called
        // here.
        setStyle(STYLE_NO_FRAME, R.style.wdb_homepage_trans_bottom_floating_dialog_style);
        if (savedInstanceState != null) {
            // title, video and action listeners are not kept across recreation
            dismissAllowingStateLoss();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested before the content view is attached; bottom gravity
        // with match-parent width pins the sheet to the bottom edge of the screen.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setDimAmount(0.5f);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setAttributes(params);

        View view = inflater.inflate(R.layout.wdb_homepage_dialog_common_operation, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(title);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        populateActions(view);
        animateIn();
    }

    private void populateActions(View view) {
        actionLayout = view.findViewById(R.id.bottomSheet_main_layout);
        // With no actions, only the title and cancel button appear. actionLayout is still
        // assigned.
        if (actions == null || actions.size() == 0) {
            return;
        }
        for (Pair<BottomSheetActionDef, ActionListener> pair : actions) {
            View actionView = createActionView(pair.first, pair.second);
            actionLayout.addView(actionView);
        }
    }

    /**
     * Each row is a vertical LinearLayout: a 1-pixel divider on top, then a centred 16sp label.
     * The row is 57dp tall, and the whole row is clickable.
     */
    private View createActionView(BottomSheetActionDef def, ActionListener actionListener) {
        //动态的创建LinearLayout以及dialog中的按钮
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#FFECECEC"));
        linearLayout.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        TextView textView = new TextView(getContext());
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#FF333333"));
        textView.setText(def.showName());
        linearLayout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(getContext(), 57));
        linearLayout.setLayoutParams(llp);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed, so it still sees the dialog
                // attached.
                actionListener.onActionClick(v);
                dismissAllowingStateLoss();
            }
        });
        return linearLayout;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            // Tracking arguments exist only when a video was given; without one, cancel just
            // dismisses.
            if (video != null) {
                Map args = new HashMap<>(2);
                args.put("videoId", video.getVideoId());
                args.put("feedId", video.getFeedId());
                WDUT.trackClickEvent("comment_press_cancel", args);
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Skips showing when the context is null, the activity is finishing, or its fragment manager
     * has saved its state or been destroyed. FragmentManager throws if you commit after state has
     * been saved. The context must be a FragmentActivity, because the cast below is unchecked.
     */
    public void showSafely(Context context) {
        if (context == null) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        super.show(fragmentManager, "CommonOperationDialog");
        // The exposure event is logged only after show has been called, and only when a video is
        // set.
        if (video != null) {
            Map args = new HashMap<>(2);
            args.put("videoId", video.getVideoId());
            args.put("feedId", String.valueOf(video.getFeedId()));

            UTEventInfo.Builder builder = UTEventInfo.newBuilder();
            builder.setEventId(2201);
            builder.setArg1("comment_press_expose");
            builder.setPage("video_flow");
            builder.setArgs(args);
            WDUT.trackEvent(builder.build());
        }
    }

    /**
     * Starts the view shifted down by 237dp when there is more than one action, or by 180dp
     * otherwise. It then animates translationY back to 0 over 300 ms, so the sheet slides up into
     * place.
     */
    private void animateIn() {
        View sheetView = getView();
        ObjectAnimator animator = ObjectAnimator.ofFloat(sheetView, "translationY",
                actions.size() > 1 ? AppUtil.DensityUtil.dip2px(getContext(), 237) : AppUtil.DensityUtil.dip2px(getContext(), 180), 0);
        animator.setDuration(300);
        animator.start();
    }
}
