/**
 * Stand-in for the maker's follow-user button (business.ui.collect, not available here): a tap (when enabled,
 * signed in - else the login page opens - and no request is running) flips the follow state of the user set by
 * {@link #setUserId(String)}; the state is the view's selected state. The new state shows at once
 * (onUiCallback), then ares/collect.collectUser or collect.cancelCollectUser is called; its success is reported
 * with onServerCallback, its failure restores the old state and is reported with onServerCallbackFailure.
 */
package com.jalnelix.android.wdb.business.ui.collect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.helper.LoginHelper;

import java.util.HashMap;
import java.util.Map;

public class CommonCollectBtn extends FrameLayout {

    private String userId;
    private CollectStatusServerListener listener;
    private boolean requesting;

    public CommonCollectBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCollectStatusListener(CollectStatusServerListener listener) {
        this.listener = listener;
    }

    private void toggle() {
        if (!isEnabled() || requesting || userId == null || !LoginHelper.checkLogin(getContext(), null)) {
            return;
        }
        final String user = userId;
        final boolean follow = !isSelected();
        setSelected(follow);
        if (listener != null) {
            listener.onUiCallback(user, follow);
        }
        requesting = true;
        Map<String, String> params = new HashMap<>();
        params.put("followedUser", user);
        CollectApi api = ThorManager.getInstance().getService(CollectApi.class);
        ThorCallback<JSONObject> callback = new ThorCallback<JSONObject>() {
            @Override
            public void onSuccess(ThorStatus status, JSONObject result) {
                requesting = false;
                if (listener != null) {
                    listener.onServerCallback(user, follow);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                requesting = false;
                if (user.equals(userId)) {
                    setSelected(!follow);
                }
                if (listener != null) {
                    listener.onServerCallbackFailure(user, follow, e);
                }
            }
        };
        if (follow) {
            api.collectUser(params, callback);
        } else {
            api.cancelCollectUser(params, callback);
        }
    }

    interface CollectApi {
        @ThorApi(name = "collect.collectUser", scope = "ares", version = "1.0")
        void collectUser(Map<String, String> params, ThorCallback<JSONObject> callback);

        @ThorApi(name = "collect.cancelCollectUser", scope = "ares", version = "1.0")
        void cancelCollectUser(Map<String, String> params, ThorCallback<JSONObject> callback);
    }

    public interface CollectStatusServerListener {
        /** The follow state of the user was changed on screen (true: now followed). */
        void onUiCallback(String userId, boolean isFollow);

        /** The server accepted the change. */
        void onServerCallback(String userId, boolean isFollow);

        /** The server refused the change; the old state is back. */
        void onServerCallbackFailure(String userId, boolean isFollow, ThorException e);
    }
}
