/*
 * A dialog fragment that lists actions vertically, pinned by default to the bottom of the screen.
 * Callers set the actions and a listener before it is shown. onViewCreated builds the adapter from
 * those actions, sends row clicks to the listener along with a click-tracking event, and dismisses
 * on a tap in the outside area. onStart applies cancel rules, window size, gravity, offsets,
 * animation and dimming, and can cap the content height. Dismissal notifies the listener.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BottomAction;
import com.jalnelix.android.wdb.homepage.widget.WDDialogFragment;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 底边框
 */
public class BottomDialog extends WDDialogFragment {
    /**
     * Read once in onViewCreated, so it must be set before the view is created; later changes do
     * not reach the list.
     */
    List<BottomAction> actions;
    ActionListener listener;

    RecyclerView recyclerView;
    View outsideView;
    ActionAdapter adapter;

    private int gravity = Gravity.BOTTOM;
    private float widthRatio = 1.0f;
    /**
     * 0 or less means no height cap; otherwise it is a fraction of the screen height.
     */
    private float heightRatio;
    private int offsetX;
    private int offsetY;
    private float dialogAlpha = 1.0f;
    private int[] paddings;
    private boolean cancelOnTouchOutside = true;
    private boolean cancelable = true;
    /**
     * When non-zero, these flags are set on the dialog's decor view in onStart.
     */
    private int systemUiFlags;
    int styleRes = R.style.wdb_homepage_DialogStyle;
    private boolean dimBehind = true;

    public void setActions(List<BottomAction> actions) {
        this.actions = actions;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows no title bar; theme 0 keeps the default theme for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
        dismissFromStack();
    }

    /**
     * Returns without doing anything when the fragment has no fragment manager.
     */
    public void dismissFromStack() {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager == null){
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(this);
        ft.addToBackStack(null);
    }

    public class ActionAdapter extends BaseQuickAdapter<BottomAction> {

        @Override
        protected void convert(BaseViewHolder holder, Object value, int position) {

            bindAction(holder, (BottomAction) value, position);

        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder;

            // Type 2 rows get the cancel layout; every other type, including unknown ones, gets
            // the normal action layout.
            if (viewType != 2) {
                baseViewHolder = new BaseViewHolder(getItemView(R.layout.wdb_homepage_shop_action, parent));
            } else {
                baseViewHolder = new BaseViewHolder(getItemView(R.layout.wdb_homepage_shop_action_cancle, parent));
            }
            return baseViewHolder;

        }

        protected void bindAction(BaseViewHolder holder, BottomAction value, int position) {
            // Rows whose type is neither 1 nor 2 are created but left unbound.
            int itemViewType = getDefItemViewType(position);
            if (itemViewType == 1) {
                bindNormalItem(holder, value);
            } else if (itemViewType == 2) {
                bindCancelItem(holder, value);
            }

        }

        private void bindNormalItem(BaseViewHolder holder, BottomAction value) {
            TextView des_tv = holder.itemView
                    .findViewById(R.id.wdb_homepage_des);
            TextView title_tv = (TextView) holder.itemView
                    .findViewById(R.id.wdb_homepage_title);
            ImageView image = (ImageView) holder.itemView
                    .findViewById(R.id.wdb_homepage_icon);
            String strTitle = null;
            String strDes = null;

            String action = value.action;
            // Only the four known labels set a title, and the delete label also turns it red.
            // strDes is never assigned, so the description is hidden whenever a title is shown.
            // action must be non-null, since a switch on a null String throws
            // NullPointerException.
            switch (action) {
                case "从个人主页移除":
                    strTitle = "从个人主页移除";
                    break;
                case "删除":
                    strTitle = "删除";
                    title_tv.setTextColor(BottomDialog.this.getContext().getResources().getColor(R.color.wdb_homepage_red));
                    break;
                case "举报":
                    strTitle = "举报";
                    break;
                case "取消投票":
                    strTitle = "取消投票";
                    break;
                default:
                    break;
            }

            // 未知操作不改动视图
            if (strTitle != null) {
                showTextOrHide(title_tv, strTitle);
                setDescOrHide(des_tv, strDes);
            }
        }


        private void showTextOrHide(TextView tv, String text) {
            if (!TextUtils.isEmpty(text)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        private void setDescOrHide(TextView tv, String text) {
            if (!TextUtils.isEmpty(text)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);
            } else {
                tv.setVisibility(View.GONE);
            }
        }


        private void bindCancelItem(BaseViewHolder holder, BottomAction value) {

        }


        @Override
        protected int getDefItemViewType(int position) {

            // The view type comes straight from each action's type field: 1 for a normal row, 2
            // for a cancel row.
            BottomAction itemBean = mData.get(position);
            int type = itemBean.type;
            return type;
        }
    }

    @Override
    public void onStart() {
        // With heightRatio above 0, a layout listener caps the content height. On a 2000 px screen
        // with ratio 0.6, any height above 1200 is cut to 1200. The listener removes itself only
        // after capping, so a dialog that never exceeds the cap keeps listening.
        if (getView() != null && heightRatio > 0) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = getView().getHeight();
                    int maxHeight = (int) (AppUtil.getScreenHeight(getContext()) * heightRatio);
                    if (height > maxHeight) {
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maxHeight);
                        getView().setLayoutParams(layoutParams);
                    }
                }
            });

        }

        // Cancel settings and window parameters are applied on every start, before super.onStart
        // shows the dialog.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.setCancelable(cancelable);

            applyWindowParams(dialog);
            // With system UI flags set, the window is not focusable while super.onStart shows it.
            // Afterwards the flags are set on its decor view and focus is allowed again.
            if (systemUiFlags != 0) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }

        super.onStart();

        if (dialog != null && systemUiFlags != 0) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wdb_homepage_dialog_bottom, container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The alpha applies to the whole content view, rows included.
        view.setAlpha(dialogAlpha);
        outsideView = view.findViewById(R.id.wdb_homepage_ohter);
        recyclerView = (RecyclerView) view.findViewById(R.id.wdb_homepage_list);

        adapter = new ActionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(getContext());
        itemDecoration.setColor(getContext().getResources().getColor(R.color.wdb_homepage_f6));
        itemDecoration.setDivideHeight(1);
        recyclerView.addItemDecoration(itemDecoration);

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // While no listener is set, clicks do nothing, and no tracking event is sent
                // either.
                if (listener != null) {
                    BottomAction action = adapter.getItem(position);
                    listener.onActionClick(action, position);

                    Map<String, String> args = new HashMap<>();
                    args.put("operateType", action.action);
                    WDUT.trackClickEvent("card_operate", args);
                }
            }
        });
        adapter.addData2(actions);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void applyWindowParams(Dialog dialog) {
        Window window = dialog.getWindow();
        // Clears the default dialog background so only the inflated layout is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams p = window.getAttributes();
        final int screenWidth = AppUtil.getScreenWidth(getContext());
        // Ratios in (0, 1] scale the screen width: 0.8 on a 1080 px screen gives 864. Other values
        // are taken as a width in pixels, so -1 gives MATCH_PARENT.
        if (widthRatio > 0 && widthRatio <= 1) {
            p.width = (int) (screenWidth * widthRatio);
        } else {
            p.width = (int) widthRatio;
        }

        p.gravity = gravity;
        p.x = offsetX;
        p.y = offsetY;

        // Paddings, when set, force full width and are applied to the decor view in left, top,
        // right, bottom order, so the array needs four entries.
        if (paddings != null) {
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;

            window.getDecorView().setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
        }

        window.setAttributes(p);

        // styleRes supplies the window's enter and exit animations; 0 leaves the window default.
        if (styleRes != 0) {
            window.setWindowAnimations(styleRes);
        }

        if (dimBehind) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public interface ActionListener {
        public void onDismissed();

        public void onActionClick(BottomAction action, int position);

    }


}
