package com.jalnelix.android.wdb.vdlive.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's live-stream card (not available here): there is no stream to pull, so the view
 * draws nothing; it keeps the live id, the mute state and whether it plays, and reports the stream start to
 * the listener on the next main-looper turn after startPlayLive. stopPlay() stops silently (the stream
 * itself did not finish, so no listener call).
 */
public class LiveCardView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String liveId;
    private boolean mute;
    private boolean playing;
    private LiveCardViewListener listener;

    private final Runnable streamStart = new Runnable() {
        @Override
        public void run() {
            if (playing && listener != null) {
                listener.onStreamStart();
            }
        }
    };

    public LiveCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPlayLive(String liveId, boolean mute, LiveCardViewListener listener) {
        handler.removeCallbacks(streamStart);
        this.liveId = liveId;
        this.mute = mute;
        this.listener = listener;
        playing = true;
        handler.post(streamStart);
    }

    public void stopPlay() {
        handler.removeCallbacks(streamStart);
        playing = false;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Stream events of a live room. */
    public interface LiveCardViewListener {
        void onStreamStart();

        void onStreamPause();

        void onStreamFinish();

        void onNetError();
    }
}
