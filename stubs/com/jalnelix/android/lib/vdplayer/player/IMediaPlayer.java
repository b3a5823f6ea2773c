package com.jalnelix.android.lib.vdplayer.player;

/**
 * Stand-in for the maker's media player engine interface (not available here). The stand-in player has no
 * decoding pipeline, so it never emits info codes to an {@link OnInfoListener}.
 */
public interface IMediaPlayer {

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, int what, int extra);
    }
}
