/*
 * Limits the default player's move-state handling to Wi-Fi. Volume, finish and play-area updates
 * reach the base behavior only while Wi-Fi is connected. On any other network each update is
 * dropped.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.graphics.Rect;

import com.fenvolin.lib.utils.NetworkUtils;
import com.jalnelix.android.lib.vdplayer.view.player.DefaultPlayLogicController;
import com.jalnelix.android.wdb.business.tool.AppUtil;

public class WifiOnlyPlayLogicController extends DefaultPlayLogicController {
    public WifiOnlyPlayLogicController(Context context) {
        super(context);
    }

    @Override
    protected void onMoveStateUpdate(float currentVolume, float targetVolume, boolean isFinished,
                                     Rect playRect) {
        if (!NetworkUtils.isWifiConnected(AppUtil.getAppContext())) {
            return;
        }
        super.onMoveStateUpdate(currentVolume, targetVolume, isFinished, playRect);
    }
}
