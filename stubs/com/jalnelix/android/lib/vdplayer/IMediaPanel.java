package com.jalnelix.android.lib.vdplayer;

import android.net.Uri;
import android.view.View;

import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;

/**
 * Stand-in for the maker's video player library (not available here): the control panel a
 * {@link VDPlayerView} lays over its video; the player hands itself over and shows / hides the placeholder.
 */
public interface IMediaPanel {

    void setPlayerView(VDPlayerView playerView);

    VDPlayerView getPlayerView();

    /** The view the player lays over the video. */
    View getControllerView();

    void setPlaceholderImage(Uri uri);

    Uri getPlaceholderImageUri();

    void showPlaceholderImage();

    void hidePlaceholderImage();

    void setDefaultDuration(long duration);

    void error(String message, Throwable throwable);
}
