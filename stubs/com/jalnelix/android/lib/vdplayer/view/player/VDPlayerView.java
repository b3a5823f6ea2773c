package com.jalnelix.android.lib.vdplayer.view.player;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jalnelix.android.lib.vdplayer.IMediaPanel;
import com.jalnelix.android.lib.vdplayer.player.IMediaPlayer;
import com.jalnelix.android.lib.vdplayer.player.VideoInfo;
import com.jalnelix.android.lib.vdplayer.view.VDVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's video player view (not available here). There is no decoder or renderer: the
 * view keeps the video url and the play state (position runs with the clock while playing, volume, speed,
 * looping), reports every state change to its state listeners, lays its media panel over itself and tells
 * the panel when to show / hide the placeholder. A start goes PREPARING and then, on the next main-looper
 * turn, PLAYING. Its logic controller is told how much of the view is on screen (auto play / pause);
 * leaving the window stops the playback. The length of a video is unknown here (0), so it never completes
 * by itself.
 */
public class VDPlayerView extends VDVideoView {

    private final List<OnStateListener> stateListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect shownRect = new Rect();
    private PlayStateParams state = PlayStateParams.IDLE;
    private Uri videoUri;
    private VideoInfo videoInfo;
    private IMediaPanel mediaPanel;
    private DefaultPlayLogicController logicController;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private long position;
    private long playingSince;
    private float speed = 1f;
    private int volume = 1;
    private boolean looping;
    private float aspectRatio;
    private int videoWidth;
    private int videoHeight;
    private float shownShare;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            if (state == PlayStateParams.PREPARING) {
                changeState(PlayStateParams.PLAYING);
            }
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkShown();
        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkShown();
        }
    };

    public VDPlayerView(Context context) {
        super(context);
        setLogicController(new DefaultPlayLogicController(context));
    }

    public VDPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLogicController(new DefaultPlayLogicController(context));
    }

    public VDPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLogicController(new DefaultPlayLogicController(context));
    }

    public DefaultPlayLogicController getDefaultLogicController() {
        return logicController;
    }

    public void setLogicController(DefaultPlayLogicController controller) {
        if (logicController != null) {
            logicController.attach(null);
        }
        logicController = controller;
        if (controller != null) {
            controller.attach(this);
        }
    }

    public void setMediaPanel(IMediaPanel panel) {
        if (mediaPanel != null) {
            View old = mediaPanel.getControllerView();
            if (old != null && old.getParent() == this) {
                removeView(old);
            }
            mediaPanel.setPlayerView(null);
        }
        mediaPanel = panel;
        if (panel != null) {
            View controllerView = panel.getControllerView();
            if (controllerView != null && controllerView.getParent() == null) {
                addView(controllerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            panel.setPlayerView(this);
        }
    }

    /** Sets the video and its placeholder image; a running playback is dropped. */
    public void setDataSource(Uri video, Uri placeholder) {
        handler.removeCallbacks(prepared);
        changeState(PlayStateParams.IDLE);
        videoUri = video;
        position = 0;
        if (mediaPanel != null) {
            mediaPanel.setPlaceholderImage(placeholder);
            mediaPanel.showPlaceholderImage();
        }
        shownShare = 0;
        checkShown();
    }

    public void setVideoInfo(VideoInfo info) {
        videoInfo = info;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void start() {
        if (videoUri == null || state == PlayStateParams.PLAYING || state == PlayStateParams.PREPARING) {
            return;
        }
        if (state == PlayStateParams.COMPLETE) {
            position = 0;
        }
        if (logicController != null) {
            logicController.onPlayerStart(this);
        }
        if (state == PlayStateParams.PAUSED) {
            changeState(PlayStateParams.PLAYING);
        } else {
            changeState(PlayStateParams.PREPARING);
            handler.post(prepared);
        }
    }

    public void pause() {
        if (state == PlayStateParams.PLAYING || state == PlayStateParams.PREPARING) {
            handler.removeCallbacks(prepared);
            changeState(PlayStateParams.PAUSED);
        }
    }

    /** Pauses like {@link #pause()}; the flag means something only to the real player. */
    public void pause(boolean flag) {
        pause();
    }

    public void seekTo(int millis) {
        position = Math.max(0, millis);
        playingSince = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        if (state == PlayStateParams.PLAYING) {
            return position + (long) ((SystemClock.uptimeMillis() - playingSince) * speed);
        }
        return position;
    }

    /** The length of the video: unknown without a decoder, so 0. */
    public int getDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return state == PlayStateParams.PLAYING;
    }

    public boolean isPaused() {
        return state == PlayStateParams.PAUSED;
    }

    public boolean isPreparing() {
        return state == PlayStateParams.PREPARING;
    }

    public boolean isComplete() {
        return state == PlayStateParams.COMPLETE;
    }

    public boolean isStopped() {
        return state == PlayStateParams.IDLE || state == PlayStateParams.STOPPED;
    }

    public boolean isStarted() {
        return !isStopped();
    }

    /** Nothing streams here, so the player never buffers. */
    public boolean isBuffering() {
        return false;
    }

    public void addStateListener(OnStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(OnStateListener listener) {
        stateListeners.remove(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /**
     * The volume is only stored here, with no audio output to apply it to, so it changes nothing
     * audible, whereas a real player applies it to the sound of playback.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setSpeed(float speed) {
        position = getCurrentPosition();
        playingSince = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    /**
     * Looping is only stored here: without a known length the state never reaches COMPLETE, so
     * nothing restarts, whereas a real player replays a video that ends while looping is on.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoBackground(Drawable background) {
        setBackground(background);
    }

    /**
     * The ratio is only stored here and no measuring reads it, so the view keeps the size its
     * layout gives it.
     */
    public void setViewAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    /**
     * The video size is only stored here and nothing lays out or scales by it.
     */
    public void updateVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        checkShown();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        shownShare = 0;
        handler.removeCallbacks(prepared);
        if (isStarted()) {
            changeState(PlayStateParams.STOPPED);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        checkShown();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkShown();
    }

    private void changeState(PlayStateParams next) {
        PlayStateParams old = state;
        if (old == next) {
            return;
        }
        List<OnStateListener> listeners = new ArrayList<>(stateListeners);
        for (OnStateListener listener : listeners) {
            listener.beforeStateChange(old, next);
        }
        if (old == PlayStateParams.PLAYING) {
            position = getCurrentPosition();
        }
        state = next;
        if (next == PlayStateParams.PLAYING) {
            playingSince = SystemClock.uptimeMillis();
            if (mediaPanel != null) {
                mediaPanel.hidePlaceholderImage();
            }
        } else if (isStopped() && mediaPanel != null) {
            mediaPanel.showPlaceholderImage();
        }
        for (OnStateListener listener : listeners) {
            listener.onStateChange(old, next);
        }
    }

    /** Tells the logic controller when the on-screen share of the view changed. */
    private void checkShown() {
        float share = 0;
        if (isAttachedToWindow() && isShown() && getWidth() > 0 && getHeight() > 0 && getGlobalVisibleRect(shownRect)) {
            share = (float) (shownRect.width() * shownRect.height()) / (getWidth() * getHeight());
        }
        if (share != shownShare) {
            float old = shownShare;
            shownShare = share;
            if (logicController != null) {
                logicController.onMoveStateUpdate(old, share, true, new Rect(shownRect));
            }
        }
    }
}
