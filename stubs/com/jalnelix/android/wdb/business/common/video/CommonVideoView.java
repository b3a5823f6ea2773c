package com.jalnelix.android.wdb.business.common.video;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;

/**
 * Stand-in for the maker's common video view (not available here): the plain player view of the video
 * library stand-in (see {@link VDPlayerView}), as the short-video cards use it.
 */
public class CommonVideoView extends VDPlayerView {

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
