/*
 * Acts as the control overlay for a VDPlayerView: a play/pause button, a spinning progress
 * indicator, a mute toggle and a placeholder image drawn over the video. setPlayerView attaches a
 * state listener, and every state or buffering callback funnels into refreshState, which derives
 * all control visibility from the player's current flags. Volume is a 0 or 1 value cached under
 * volumeCacheKey; the mute button flips it, stores it and posts it on the EVENT_HOME_VIDEO_VOLUME
 * route, and videoVolume receives that route so each registered panel keeps its mute icon in step.
 * Each constructor registers with WDMessager in a finally block, so registration happens even when
 * inflation throws.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.vdplayer.IMediaPanel;
import com.jalnelix.android.lib.vdplayer.view.VDVideoView;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FileUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class PersonMediaPanel extends FrameLayout implements IMediaPanel {
    private VDPlayerView playerView;
    private Uri placeholderImageUri;

    /**
     * Fixed key, so every panel reads and writes the same cached volume.
     */
    private final String volumeCacheKey = "KEY_CACHE_VOLUME";

    ImageView playButton;
    ImageView progressView;
    ImageView volumeButton;
    WdImageView backgroundImage;

    private Animation progressAnimation;
    /**
     * Guards starting and stopping the spinner so repeated refreshes neither restart the animation
     * nor clear it again.
     */
    private boolean animating;

    private long defaultDuration = -1;

    boolean enabled = true;

    private int layoutResId = R.layout.wdb_homepage_play_person_media_panel;

    public PersonMediaPanel(Context context) {
        super(context);
        try {
            initViews(context);
        } finally {
            WDMessager.getInstance().register(this);
        }
    }

    public PersonMediaPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initViews(context);
        } finally {
            WDMessager.getInstance().register(this);
        }
    }

    public PersonMediaPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initViews(context);
        } finally {
            WDMessager.getInstance().register(this);
        }
    }

    public void setPlayIconEnable(boolean enabled) {
        if (playButton != null) {
            playButton.setClickable(enabled);
        }
    }

    private void initViews(Context context) {
        inflate(getContext(), layoutResId, this);
        playButton = findViewById(R.id.iv_video_play);
        progressView = findViewById(R.id.iv_video_progress);
        volumeButton = findViewById(R.id.iv_video_volume);
        backgroundImage = findViewById(R.id.iv_video_bg);

        // Play button cycles: not yet started or paused starts playback, a completed video seeks
        // to 0, and anything else pauses.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerView == null) {
                    return;
                }
                if (!playerView.isStarted() || playerView.isPaused()) {
                    playerView.start();
                } else if (playerView.isComplete()) {
                    playerView.seekTo(0);
                } else {
                    playerView.pause();
                }
            }
        });
        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerView == null) {
                    return;
                }
                // toggle between muted (0) and full volume (1)
                int volume = FileUtils.loadInt(AppUtil.getAppContext(), volumeCacheKey) == 0 ? 1 : 0;
                // A stored 0 becomes 1 and any other stored value becomes 0; the new value is
                // applied, cached and broadcast so other panels and later players pick it up.
                playerView.setVolume(volume);
                FileUtils.saveInt(AppUtil.getAppContext(), volumeCacheKey, volume);
                volumeButton.setSelected(!volumeButton.isSelected());
                WDMessager.getInstance().post("EVENT_HOME_VIDEO_VOLUME", Integer.valueOf(volume));
            }
        });

        stopProgressAnimation();
        // Rotates around its own centre once every 2.2 s at constant speed, repeating until the
        // animation is cleared.
        progressAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        progressAnimation.setDuration(2200);
        progressAnimation.setRepeatCount(Animation.INFINITE);
        progressAnimation.setInterpolator(new LinearInterpolator());
        progressView.setPivotY(0.5f);
        progressView.setPivotX(0.5f);
        // Marked as running though never started, so the first refreshState that sees no preparing
        // or buffering takes the stop path and sets the spinner's alpha to 0.
        animating = true;
    }

    @Override
    public void error(String errorTitle, Throwable error) {
        showErrorToast();
    }

    @Override
    public View getControllerView() {
        return this;
    }

    @Override
    public void setPlayerView(VDPlayerView playerView) {
        // Detach from the previous player so its state changes no longer refresh this panel.
        if (this.playerView != null) {
            this.playerView.removeStateListener(stateListener);
        }
        this.playerView = playerView;
        if (this.playerView != null) {
            int volume = FileUtils.loadInt(AppUtil.getAppContext(), volumeCacheKey);
            // Selected state marks mute: a cached 0 selects the button, anything else clears it.
            volumeButton.setSelected(volume == 0);
            this.playerView.setVolume(volume);
            this.playerView.addStateListener(stateListener);
            // Syncs the controls with whatever state the new player is already in.
            refreshState();
        }
    }

    @Override
    public void setPlaceholderImage(Uri placeholderImageUri) {
        this.placeholderImageUri = placeholderImageUri;
        backgroundImage.load(placeholderImageUri);
    }

    @Override
    public void setDefaultDuration(long defaultDuration) {
        this.defaultDuration = defaultDuration;
        refreshState();
    }

    @Override
    public void showPlaceholderImage() {
        backgroundImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePlaceholderImage() {
    }

    public void hideBackgroundImage() {
        backgroundImage.setVisibility(View.GONE);
    }

    @Override
    public VDPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public Uri getPlaceholderImageUri() {
        return placeholderImageUri;
    }

    /**
     * Every callback except beforeStateChange ends in a UI update: state and buffering changes
     * refresh the controls, and errors show a toast.
     */
    private VDVideoView.OnStateListener stateListener = new VDVideoView.OnStateListener() {
        @Override
        public void onStateChange(VDVideoView.PlayStateParams oldParam, VDVideoView.PlayStateParams newParam) {
            refreshState();
            // Once started, the cached volume is reapplied on each state change so the player and
            // the mute icon match the stored setting.
            if (playerView.isStarted()) {
                int vol = FileUtils.loadInt(AppUtil.getAppContext(), volumeCacheKey);
                volumeButton.setSelected(vol == 0);
                playerView.setVolume(vol);
            }
        }

        @Override
        public void onBufferingStart() {
            refreshState();
        }

        @Override
        public void onBufferingEnd() {
            refreshState();
        }

        @Override
        public void onError(int what, int extra) {
            showErrorToast();
        }

        @Override
        public void beforeStateChange(VDVideoView.PlayStateParams oldParam, VDVideoView.PlayStateParams newParam) {
        }
    };

    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            refreshState();
        }
    };

    /**
     * Visibility is decided in three passes, and later ones override earlier ones: completion
     * state, then spinner animation and alpha, then play versus volume button. Playing without
     * buffering: the loading controls make progress and volume visible, the spinner stops at alpha
     * 0, play is gone, volume stays visible and the background is hidden. Paused: play is visible
     * and volume gone, and the progress view is visible but transparent unless buffering.
     */
    private void refreshState() {
        if (playerView == null) {
            return;
        }
        if (playerView.isComplete()) {
            showPausedControls();
        } else {
            showLoadingControls();
        }

        if (playerView.isPreparing() || playerView.isBuffering()) {
            startProgressAnimation();
        } else {
            stopProgressAnimation();
        }
        if (playerView.isStarted() && !playerView.isPaused() && !playerView.isComplete()) {
            playButton.setVisibility(View.GONE);
            volumeButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            volumeButton.setVisibility(View.GONE);
        }
        // duration and position are queried but not displayed by this panel
        playerView.getDuration();
        if (!playerView.isComplete()) {
            playerView.getCurrentPosition();
        }

        // The background is hidden only while actually playing and shown only before start, so a
        // paused or completed video keeps the background in its current state.
        if (playerView.isPlaying()) {
            hideBackgroundImage();
        } else if (!playerView.isStarted()) {
            showPlaceholderImage();
        }
    }

    private void showErrorToast() {
        // Chooses the hint by connectivity: no network gives the network error text, otherwise the
        // request error text.
        if (!AppUtil.hasNetWork(getContext())) {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), EmptyViewConfig.getConfig().networkErrorHint);
        } else {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), EmptyViewConfig.getConfig().requestErrorHint);
        }
    }

    private void showPausedControls() {
        playButton.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        volumeButton.setVisibility(GONE);
    }

    private void showLoadingControls() {
        playButton.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        volumeButton.setVisibility(VISIBLE);
    }

    /**
     * The spinner is shown and hidden through alpha, independent of the visibility set by the
     * control helpers.
     */
    private void startProgressAnimation() {
        if (animating) return;
        animating = true;
        progressView.startAnimation(progressAnimation);
        progressView.setAlpha(1f);
    }

    private void stopProgressAnimation() {
        if (!animating) return;
        animating = false;
        progressView.clearAnimation();
        progressView.setAlpha(0f);
    }

    @WDSubscribe(route = "EVENT_HOME_VIDEO_VOLUME")
    public void videoVolume(WDMessage message) {
        // Unboxes the Integer posted by the volume click; 0 means muted and selects the button.
        int volume = (Integer) message.getValue();
        // volumeButton is null only if inflation failed before the view was found, a case the
        // finally registration still lets through.
        if (volumeButton != null) {
            volumeButton.setSelected(volume == 0);
        }
    }


}
