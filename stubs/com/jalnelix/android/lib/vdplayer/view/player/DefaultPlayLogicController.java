package com.jalnelix.android.lib.vdplayer.view.player;

import android.content.Context;
import android.graphics.Rect;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the maker's player logic controller (not available here): the auto-play rules of a
 * {@link VDPlayerView}. The player reports how much of it is on screen (0..1) through
 * {@link #onMoveStateUpdate}; with auto play on, the video starts when at least half of the view comes on
 * screen, and a video the controller started or resumed is paused when it goes below half (and resumed when
 * it comes back). Auto seek off restarts an auto-played video from the beginning. Play-unique players pause
 * each other. The velocity limit and auto prepare are kept only (no scroll velocity, no decoder here).
 */
public class DefaultPlayLogicController {
    private static final float PLAY_SHARE = 0.5f;
    private static WeakReference<VDPlayerView> uniquePlayer = new WeakReference<>(null);

    private VDPlayerView player;
    private boolean autoPlay = true;
    private boolean autoPrepare = true;
    private boolean autoSeek = true;
    private boolean playUnique;
    private float autoPlayMinVelocity;
    private boolean pausedByMove;

    public DefaultPlayLogicController(Context context) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAutoPrepare(boolean autoPrepare) {
        this.autoPrepare = autoPrepare;
    }

    public void setAutoSeek(boolean autoSeek) {
        this.autoSeek = autoSeek;
    }

    public void setAutoPlayMinVelocity(float velocity) {
        this.autoPlayMinVelocity = velocity;
    }

    public void setPlayUnique(boolean playUnique) {
        this.playUnique = playUnique;
    }

    void attach(VDPlayerView player) {
        this.player = player;
        pausedByMove = false;
    }

    void onPlayerStart(VDPlayerView starting) {
        if (!playUnique) {
            return;
        }
        VDPlayerView other = uniquePlayer.get();
        if (other != null && other != starting) {
            other.pause();
        }
        uniquePlayer = new WeakReference<>(starting);
    }

    /**
     * @param currentVolume the share of the view that was on screen
     * @param targetVolume  the share of the view on screen now
     * @param isFinished    whether the move has settled
     * @param playRect      the part of the view on screen, in window coordinates
     */
    protected void onMoveStateUpdate(float currentVolume, float targetVolume, boolean isFinished, Rect playRect) {
        if (player == null || !isFinished) {
            return;
        }
        boolean wasShown = currentVolume >= PLAY_SHARE;
        boolean shown = targetVolume >= PLAY_SHARE;
        if (shown && !wasShown && autoPlay) {
            if (!player.isStarted()) {
                if (!autoSeek) {
                    player.seekTo(0);
                }
                player.start();
            } else if (player.isPaused() && pausedByMove) {
                player.start();
            }
            pausedByMove = false;
        } else if (!shown && wasShown && (player.isPlaying() || player.isPreparing())) {
            player.pause();
            pausedByMove = true;
        }
    }
}
