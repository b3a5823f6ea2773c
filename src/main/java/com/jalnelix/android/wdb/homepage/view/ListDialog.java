/*
 * Dialog fragment that lists ShopAction entries in a RecyclerView and reports taps and closing
 * through ListDialogCallback. Callers set the actions and the callback before the view is created.
 * onViewCreated builds the list from shopActions once. onStart sets size, gravity, offsets,
 * padding, animation and dimming on the dialog window. onDismiss notifies the callback and then
 * calls removeSelf. The private window options from widthRatio onward are assigned only by their
 * initializers in this class, so their starting values decide the window setup.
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
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.ShopAction;
import com.jalnelix.android.wdb.homepage.widget.WDDialogFragment;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;

import java.util.List;

public class ListDialog extends WDDialogFragment {

    RecyclerView            recyclerView;
    ShopActionAdapter       adapter;
    View                    otherView;

    /**
     * Read once in onViewCreated and handed to the adapter, so it must be set before the view
     * exists.
     */
    List<ShopAction>        shopActions;
    /**
     * Receives item taps and the close event; when null, both are skipped.
     */
    ListDialogCallback listener;

    /**
     * A value in (0, 1] is a fraction of screen width, and any other value is used as a pixel
     * width; for example, 0.8 on a 1080 px screen gives 864 px.
     */
    private float widthRatio = 1f;
    /**
     * A value of zero or less disables the height cap in onStart; for example, 0.5 on a 1920 px
     * screen caps the content at 960 px.
     */
    private float maxHeightRatio = 0;
    private boolean cancelOnTouchOutside = true;
    private boolean cancelable = true;
    private int gravity = Gravity.BOTTOM;
    private int offsetX;
    private int offsetY;
    /**
     * When non-null, it holds left, top, right and bottom padding for the decor view and replaces
     * the computed width with MATCH_PARENT.
     */
    private int[] padding;
    /**
     * Applied as the alpha of the inflated root view, not of the dim behind the window.
     */
    private float dimAlpha = 1f;

    /**
     * When nonzero, these flags go onto the decor view after the dialog is shown, and the window
     * is kept non-focusable until then.
     */
    private int systemUiFlags;

    public void setShopActions(List<ShopAction> shopActions) {
        this.shopActions = shopActions;
    }

    public void setListener(ListDialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 removes the dialog title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onClose runs on every dismissal, whether it comes from a tap outside the list, the back
        // key or dismiss().
        if (listener != null)
            listener.onClose();
        removeSelf();
    }

    /**
     * Returns without doing anything when getFragmentManager gives null, that is, when the
     * fragment is not attached.
     */
    public void removeSelf(){
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.addToBackStack(null);
    }

    public interface ListDialogCallback{
        void onClose();
        void onItemClick2(ShopAction action, int position);
    }

    @Override
    public void onStart() {
        // The listener checks the height on each layout pass. Only when the view is taller than
        // the cap does it remove itself and set MATCH_PARENT width with the capped height, so a
        // short list keeps the listener registered.
        if (getView() != null && maxHeightRatio > 0) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int h = getView().getHeight();
                    int max = (int) (AppUtil.getScreenHeight(getContext()) * maxHeightRatio);
                    if (h > max) {
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, max));
                    }
                }
            });
        }
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.setCancelable(cancelable);
            applyWindowParams(dialog);
            // FLAG_NOT_FOCUSABLE is set before super.onStart shows the window. Once the window is
            // shown, the system UI flags are applied to the decor view and the flag is cleared so
            // the dialog can take input again.
            if (systemUiFlags != 0)
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.onStart();
        if (null != dialog && systemUiFlags != 0) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wdb_homepage_dialog_shop_action, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dimAlpha changes the whole content's opacity, list included.
        view.setAlpha(dimAlpha);

        // otherView is the area outside the list, and tapping it dismisses the dialog, which in
        // turn reaches onDismiss.
        otherView = view.findViewById(R.id.wdb_homepage_ohter);
        recyclerView = view.findViewById(R.id.wdb_homepage_list);


        adapter = new ShopActionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(getContext());
        decoration.setColor(getContext().getResources().getColor(R.color.wdb_homepage_f6));
        decoration.setDivideHeight(1);
        recyclerView.addItemDecoration(decoration);

        // The callback receives both the adapter's item at the tapped position and the position
        // itself.
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (listener != null) {
                    listener.onItemClick2(adapter.getItem(position), position);
                }
            }
        });
        // Items are added only here, so replacing shopActions after this point does not refresh
        // the list.
        adapter.addData2(shopActions);


        otherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A value of zero skips setWindowAnimations.
     */
    int windowAnimations = R.style.wdb_homepage_DialogStyle;
    /**
     * Chooses between adding and clearing FLAG_DIM_BEHIND in applyWindowParams.
     */
    private boolean dimBackground = true;

    private void applyWindowParams(Dialog dialog) {
        final Window window = dialog.getWindow();
        // The transparent window background means only the inflated layout is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = AppUtil.getScreenWidth(getContext());
        if (widthRatio > 0 && widthRatio <= 1) {
            lp.width = (int) (screenWidth * widthRatio);
        } else {
            lp.width = (int) widthRatio;
        }
        lp.gravity = gravity;
        lp.x = offsetX;
        lp.y = offsetY;
        // Padding takes priority over the widthRatio result computed above.
        if (padding != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
        // setAttributes comes after every change to lp so that all of them are applied together.
        window.setAttributes(lp);
        if (windowAnimations != 0) {
            window.setWindowAnimations(windowAnimations);
        }

        if (dimBackground) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
