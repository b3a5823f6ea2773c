/*
 * A BasePopup menu configured through chained setters. It shows exactly one of three entries: edit
 * user info, remove from the blacklist, or add to the blacklist. The choice depends on
 * showUpdateInfo and blacklisted at the moment initViews runs. A tap logs an event and then either
 * opens the user-info page or sends a HomeApi blacklist request. Only a successful response
 * triggers a toast and a call to BlockStateListener with the new state. The popup is dismissed
 * after every tap.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.AddBlackRes;
import com.jalnelix.android.wdb.homepage.util.popup.BasePopup;
import homepage.api.HomeApi;

import java.util.HashMap;
import java.util.Map;

public class HomeMenuPopup extends BasePopup<HomeMenuPopup> implements View.OnClickListener {

    View updateInfoView;
    View removeBlackView, addBlackView;

    public static HomeMenuPopup create(Context context) {
        return new HomeMenuPopup(context);
    }

    /**
     * showUpdateInfo takes priority over blacklisted when the entries are chosen.
     */
    boolean showUpdateInfo;
    String authorId;
    boolean blacklisted;

    /**
     * Leaves the context unset; create() and the one-argument constructor set it.
     */
    public HomeMenuPopup() {
    }

    public HomeMenuPopup(Context context) {
        setContext(context);
    }

    /**
     * Outside touches and focus are enabled and the background is not dimmed.
     */
    @Override
    protected void initAttributes() {
        setContentView(R.layout.wdb_homepage_home_pop_menu);
        setFocusAndOutsideEnable(true);
        setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View contentView, HomeMenuPopup customPopup) {
        updateInfoView = contentView.findViewById(R.id.tv_update_info);
        removeBlackView = contentView.findViewById(R.id.tv_remove_black);
        addBlackView = contentView.findViewById(R.id.tv_add_black);

        // Example: with showUpdateInfo false and blacklisted true, only the remove entry is
        // visible; with both false, only the add entry is visible.
        if (showUpdateInfo) {
            updateInfoView.setVisibility(View.VISIBLE);
            removeBlackView.setVisibility(View.GONE);
            addBlackView.setVisibility(View.GONE);
        } else if (blacklisted) {
            updateInfoView.setVisibility(View.GONE);
            removeBlackView.setVisibility(View.VISIBLE);
            addBlackView.setVisibility(View.GONE);
        } else {
            updateInfoView.setVisibility(View.GONE);
            removeBlackView.setVisibility(View.GONE);
            addBlackView.setVisibility(View.VISIBLE);
        }

        updateInfoView.setOnClickListener(this);
        removeBlackView.setOnClickListener(this);
        addBlackView.setOnClickListener(this);
    }

    public HomeMenuPopup setAuthorId(String authorId) {
        this.authorId = authorId;
        return this;
    }

    public HomeMenuPopup setShowUpdateInfo(boolean showUpdateInfo) {
        this.showUpdateInfo = showUpdateInfo;
        return this;
    }

    public HomeMenuPopup setBlacklisted(boolean blacklisted) {
        this.blacklisted = blacklisted;
        return this;
    }

    /**
     * Called only from successful blacklist responses, with true after adding and false after
     * removing.
     */
    BlockStateListener listener;

    public interface BlockStateListener {
        public void onBlockStateChanged(boolean isBlack);
    }

    public HomeMenuPopup setListener(BlockStateListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Whichever branch runs, the dismiss() at the end closes this menu.
        if (i == R.id.tv_update_info) {
            NullMap valueMap = new NullMap<>(1);
            valueMap.put("authorId", authorId);
            WDUT.trackClickEvent("revise_information", valueMap);
            String url = "weidianbuyer://wdb/dynamic/user_info";
            Nav.from(getContext()).toUri(url);
        } else if (i == R.id.tv_remove_black) {
            // The tracking type is "0" for removal and "1" for adding.
            trackBlacklistAction("0");
            removeFromBlacklist();
        } else if (i == R.id.tv_add_black) {
            trackBlacklistAction("1");
            // Adding asks for confirmation first; the request is sent only from the confirm
            // button, while the cancel button just dismisses this popup.
            CommonDialog.newInstance().setTitleText("确认加入黑名单")
                    .setBodyText("对方将无法评论你的作品、给你发私信等，对方不会收到被拉黑通知")
                    .setLeftButtonText("取消")
                    .setCommonButtonText("加入黑名单")
                    .setCommonButtonTextColor(Color.parseColor("#f2263f"))
                    .setLeftButtonTextColor(Color.parseColor("#4A90E2"))
                    .setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    }).setCommonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToBlacklist();
                }
            }).showDialog(getContext());
        }
        dismiss();
    }

    /**
     * Logs a "blacklist" click with the author id and the action type.
     */
    private void trackBlacklistAction(String type) {
        NullMap<String, String> valueMap = new NullMap<>(2);
        valueMap.put("authorId", authorId);
        valueMap.put("type", type);
        WDUT.trackClickEvent("blacklist", valueMap);
    }

    /**
     * Sends the author as toUserId together with fixed channel codes "1" and "3". Success is
     * judged by a non-empty relationId; an empty one produces no toast and no listener call.
     */
    private void addToBlacklist() {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("toUserId", authorId);
        paramMap.put("bizChannel", "1");
        paramMap.put("bizSubChannel", "3");

        HomeApi api = (HomeApi) ThorManager.getInstance().getService(HomeApi.class);
        api.addBlackList(paramMap, new ThorCallback<AddBlackRes>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, AddBlackRes blackRes) {
                if (!TextUtils.isEmpty(blackRes.relationId)) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "已拉黑，可在设置-黑名单管理中查看");
                    listener.onBlockStateChanged(true);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "拉黑失败，请重新操作");
            }
        });
    }

    /**
     * A true result confirms the removal and notifies the listener. A false result and a network
     * failure both show the same retry toast.
     */
    private void removeFromBlacklist() {
        Map<String, String> paramMap = new HashMap<>(1);
        paramMap.put("toUserId", authorId);

        HomeApi api = (HomeApi) ThorManager.getInstance().getService(HomeApi.class);
        api.terminateBlackList(paramMap, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, Boolean aBoolean) {
                if (aBoolean) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "已移出黑名单");
                    listener.onBlockStateChanged(false);
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "移出失败，请重新操作");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "移出失败，请重新操作");
            }
        });
    }

}
