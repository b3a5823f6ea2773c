/*
 * Provides the parts used to gate video playback: a connectivity check, a Wi-Fi check, and a
 * mobile-data confirmation dialog. The dialog sends the user's choice back later through
 * PlayNetworkCallback. reportPlay commits a tracking click event for a single play and is
 * independent of the checks.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnelix.android.lib.ut.WDUT;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放视频前的网络检查：无网络不播；非 Wi-Fi 时先请用户确认使用流量
 */
public class PlayNetworkUtil {

    /**
     * 用户对流量提示的选择
     */
    public interface PlayNetworkCallback {
        /**
         * @param cancelled true 用户取消播放，false 用户确认使用流量播放
         */
        void onResult(boolean cancelled);
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtil.isNetworkAvailable(context);
    }

    /**
     * Returns false when the context, the manager or the active network is missing, when the
     * network is not connected, or when its type is anything other than Wi-Fi.
     */
    public static boolean isWifi() {
        Context context = CommonUtil.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 弹出流量提示，用户的选择通过 callback 回传
     *
     * @return true 表示已弹出提示，调用方应先停止本次播放
     */
    public static boolean confirmMobileData(Context context, final PlayNetworkCallback callback) {
        // With no context, nothing is shown, and false tells the caller that no prompt is pending.
        if (context == null) {
            return false;
        }
        // show() returns at once and the choice arrives later; closing the dialog without a
        // button, by the back key or an outside tap, never calls the callback.
        new AlertDialog.Builder(context)
                .setMessage("当前为非Wi-Fi环境，继续播放将消耗流量")
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                })
                .show();
        return true;
    }

    /**
     * 上报一次视频动态的播放
     */
    public static void reportPlay(long feedId, String authorId) {
        // The capacity of 2 matches the two entries; feedId is sent as its decimal string and
        // authorId is put as given.
        Map<String, String> params = new HashMap<>(2);
        params.put("feedId", String.valueOf(feedId));
        params.put("authorId", authorId);
        WDUT.commitClickEvent("follow_video_play", params);
    }
}
