package com.jalnelix.android.lib.vdplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's video view (not available here): the base of the player views; it holds the play
 * states and the state listener type. It draws nothing (there is no video renderer here).
 */
public class VDVideoView extends FrameLayout {

    public VDVideoView(Context context) {
        super(context);
    }

    public VDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VDVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The player's states; IDLE and STOPPED mean nothing is started. */
    public enum PlayStateParams {
        IDLE, PREPARING, PLAYING, PAUSED, COMPLETE, STOPPED
    }

    public interface OnStateListener {
        void beforeStateChange(PlayStateParams oldState, PlayStateParams newState);

        void onStateChange(PlayStateParams oldState, PlayStateParams newState);

        void onBufferingStart();

        void onBufferingEnd();

        void onError(int what, int extra);
    }
}
