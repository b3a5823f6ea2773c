/*
 * Overlay panel drawn over a VDPlayerView that mirrors player state with a play/pause button, a
 * replay button, a notice row, a spinning progress ring and a placeholder image. setPlayerView
 * moves a state listener from the old player to the new one. Every state change, buffering start
 * or end, and a tick tied to whole seconds of playback funnel into refreshState, which decides
 * which of these views show. Player errors and the IMediaPanel error call go straight to
 * showErrorState. Tapping play toggles between pause and start, but first needs a player and a
 * network, and off Wi-Fi may stop at a mobile-data confirmation.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.vdplayer.IMediaPanel;
import com.jalnelix.android.lib.vdplayer.view.LoadingDrawable;
import com.jalnelix.android.lib.vdplayer.view.VDVideoView;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.util.PlayNetworkUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

/**
 * Video play panel.
 */
public class FeedListVideoPanel extends FrameLayout implements IMediaPanel {

    private WdImageView placeholderImage;
    private ImageView playImage;
    private ImageView replayImage;
    private LinearLayout notifyLayout;
    private TextView notifyMessage;
    /**
     * @see FeedListVideoPanel#showCompleteState
     * @see FeedListVideoPanel#showLoadingState
     * @see FeedListVideoPanel#showErrorState
     */
    private ImageView progressImage;
    private VDPlayerView playerView;
    /**
     * Last URI given to setPlaceholderImage, returned unchanged by getPlaceholderImageUri,
     * including null.
     */
    private Uri placeholderUri;
    private ValueAnimator fadeAnimator;
    private Animation progressAnimation;

    /**
     * When true, hidePlayImage leaves the play button showing even during playback.
     */
    private boolean keepPlayImage = false;
    /**
     * Starts true so the stopLoading call in initListeners runs fully, clearing the animation and
     * setting the ring's alpha to 0; starting false would make that call return early and leave
     * the ring drawn.
     */
    private boolean animating = true;

    public FeedListVideoPanel(Context context,
            PlayNetworkUtil.PlayNetworkCallback mobileDataCallback) {
        super(context);
        // The XML constructors leave this null, and it is passed on as is to confirmMobileData.
        this.mobileDataCallback = mobileDataCallback;
        initViews();
    }

    public FeedListVideoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeedListVideoPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        // Inflates into this FrameLayout and looks up the child views; initListeners must follow,
        // since it uses playImage, progressImage and replayImage.
        inflate(getContext(), R.layout.wdb_homepage_feed_media_panel, this);

        playImage = (ImageView) findViewById(R.id.vd_play_img_play);
        replayImage = (ImageView) findViewById(R.id.vd_play_img_replay);
        notifyLayout = (LinearLayout) findViewById(R.id.vd_play_ll_notify);
        notifyMessage = (TextView) findViewById(R.id.vd_play_txt_notify_message);
        placeholderImage = (WdImageView) findViewById(R.id.place_holder);
        progressImage = (ImageView) findViewById(R.id.vd_play_img_progress);
        setBackgroundColor(getResources().getColor(R.color.wdb_homepage_trans));

        initListeners();
    }

    protected void initListeners() {
        playImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing without an attached player or an available network.
                if (playerView == null) {
                    return;
                }
                if (!PlayNetworkUtil.isNetworkAvailable(getContext())) {
                    return;
                }

                // Off Wi-Fi, an unselected play button asks confirmMobileData first; if that
                // returns true, the tap ends here without starting or pausing.
                if (!PlayNetworkUtil.isWifi() && (!playImage.isSelected())) {
                    if (PlayNetworkUtil.confirmMobileData(getContext(), mobileDataCallback)) {
                        return;
                    }
                }

                // Started and not paused counts as playing and pauses; otherwise, for example when
                // not yet started or when paused, it starts.
                if (playerView.isStarted() && !playerView.isPaused()) {
                    playerView.pause();
                } else {
                    playerView.start();
                }
            }
        });

        // One full turn about the ring's own centre every 2200 ms, repeated without end at
        // constant speed.
        progressAnimation =
                new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        progressAnimation.setDuration(2200);
        progressAnimation.setRepeatCount(Animation.INFINITE);
        progressAnimation.setInterpolator(new LinearInterpolator());
        progressImage.setPivotY(0.5f);
        progressImage.setPivotX(0.5f);
        progressImage.setImageDrawable(new LoadingDrawable(-1, AppUtil.DensityUtil.dip2px(getContext(), 1f)));
        // Because animating starts true, this leaves the ring idle and transparent.
        stopLoading();

        replayImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the spinner, starts the player and then seeks to 0, so playback runs from
                // the beginning.
                showLoadingState();
                playerView.start();
                playerView.seekTo(0);
            }
        });

        // No values are set here; whoever runs it must supply float values, because the update
        // listener casts each animated value to Float and uses it as the play button's alpha.
        fadeAnimator = new ValueAnimator();
        fadeAnimator.setDuration(300);
        fadeAnimator.addUpdateListener(alphaUpdateListener);
    }

    public ImageView getImgPlay() {
        return playImage;
    }

    private ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float acceleratedValue = (Float) valueAnimator.getAnimatedValue();

            setPlayImageAlpha(acceleratedValue);
        }
    };

    protected void setPlayImageAlpha(float alpha) {
        playImage.setAlpha(alpha);
    }

    @Override
    public void setDefaultDuration(long duration) {
    }

    @Override
    public void error(String error, Throwable throwable) {
        showErrorState();
    }

    @Override
    public void setPlaceholderImage(Uri uri) {
        placeholderUri = uri;
        // Null clears the image; otherwise the URI's string form is loaded.
        if (uri == null) {
            placeholderImage.clear();
        } else {
            placeholderImage.load(uri.toString());
        }
    }

    @Override
    public void showPlaceholderImage() {
        if (placeholderImage.getVisibility() != VISIBLE) {
            placeholderImage.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hidePlaceholderImage() {
    }

    private void hidePlaceholderDelayed() {
        // Posts are not cancelled, so repeated refreshes within the 200 ms can queue several; each
        // one only sets the placeholder to GONE.
        if (placeholderImage.getVisibility() != GONE) {
            // 延迟 200ms 隐藏占位图
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    placeholderImage.setVisibility(GONE);
                }
            }, 200);
        }
    }

    @Override
    public void setPlayerView(VDPlayerView playerView) {
        // Detaches from the previous player first so its state changes stop refreshing this panel;
        // passing null only detaches.
        if (this.playerView != null) {
            this.playerView.removeStateListener(playerStateListener);
        }

        this.playerView = playerView;

        if (this.playerView != null) {
            this.playerView.addStateListener(playerStateListener);
            // Syncs the overlay with the new player's current state right away.
            refreshState();
        }
    }

    @Override
    public VDPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public Uri getPlaceholderImageUri() {
        return placeholderUri;
    }

    private void showErrorState() {
        playImage.setVisibility(GONE);
        progressImage.setVisibility(GONE);
        notifyLayout.setVisibility(View.VISIBLE);

        // With no network the message is the network-error string, otherwise a fixed video-error
        // text.
        if (!AppUtil.hasNetWork(getContext())) {
            notifyMessage.setText(R.string.wdb_homepage_net_error);
        } else {
            notifyMessage.setText("视频错误");
        }
    }

    private void showCompleteState() {
        // Complete shows the notify row with empty text and hides both the play button and the
        // spinner.
        playImage.setVisibility(GONE);
        progressImage.setVisibility(GONE);
        notifyLayout.setVisibility(View.VISIBLE);
        notifyMessage.setText("");
    }

    private void showLoadingState() {
        playImage.setVisibility(View.GONE);
        progressImage.setVisibility(View.VISIBLE);
        notifyLayout.setVisibility(View.GONE);
    }

    private void startLoading() {
        // The flag keeps frequent refreshes from restarting the rotation each time.
        if (animating) {
            return;
        }

        animating = true;
        progressImage.startAnimation(progressAnimation);
        progressImage.setAlpha(1f);
    }

    private void stopLoading() {
        if (!animating) {
            return;
        }

        animating = false;
        progressImage.clearAnimation();
        // Alpha 0 hides the ring without changing its visibility, so showLoadingState can leave it
        // VISIBLE yet not drawn.
        progressImage.setAlpha(0f);
    }

    /**
     * Repeating tick: refreshState posts it again each time while the player is playing.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            refreshState();
        }
    };
    /**
     * State changes and buffering edges all re-run refreshState, while errors go straight to the
     * error state.
     */
    private VDVideoView.OnStateListener playerStateListener = new VDVideoView.OnStateListener() {
        @Override
        public void onStateChange(VDVideoView.PlayStateParams mBeforeState, VDVideoView.PlayStateParams mAfterState) {
            refreshState();
        }

        @Override
        public void beforeStateChange(VDVideoView.PlayStateParams mBeforeState, VDVideoView.PlayStateParams mAfterState) {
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
        public void onError(int errorType, int errorTime) {
            showErrorState();
        }
    };
    private PlayNetworkUtil.PlayNetworkCallback mobileDataCallback;

    private void refreshState() {
        // Without a player this returns before rescheduling, so a pending tick stops once the
        // player is removed.
        if (playerView == null) {
            return;
        }

        // Complete takes precedence over started, so a finished video shows the complete state
        // rather than loading.
        if (playerView.isComplete()) {
            showCompleteState();
        } else if (playerView.isStarted()) {
            showLoadingState();
        }

        // The spinner turns only while the player is preparing or buffering.
        if (playerView.isPreparing() || playerView.isBuffering()) {
            startLoading();
        } else {
            stopLoading();
        }

        // Once playing or buffering after start, the play button hides unless keepPlayImage is
        // set.
        if (playerView.isStarted() && (playerView.isPlaying() || playerView.isBuffering())) {
            hidePlayImage();
        }
        // Paused or stopped, but not complete, brings the play button back.
        if ((playerView.isPaused() || playerView.isStopped()) && !playerView.isComplete()) {
            showPlayImage();
        }

        long position = playerView.getCurrentPosition();

        // While playing, the tick is rescheduled for the next whole second of playback: at
        // position 3450 ms, 3450 % 1000 = 450, so it runs again in 550 ms, near 4000 ms.
        // removeCallbacks first keeps only one tick pending.
        if (playerView.isPlaying()) {
            hidePlaceholderDelayed();

            removeCallbacks(progressRunnable);
            postDelayed(progressRunnable, 1000 - position % 1000);
        } else if (!playerView.isStarted() || playerView.isBuffering()) {
            showPlaceholderImage();
        }
    }

    private void hidePlayImage() {
        if (keepPlayImage) {
            return;
        }

        playImage.setVisibility(View.GONE);
    }

    public void showPlayImage() {
        // Needs a player to be set, since it reads its state. The notify row is hidden only when
        // the player is stopped, not complete, and the row is showing, for example after an error
        // followed by a stop.
        playImage.setVisibility(View.VISIBLE);

        if (!playerView.isStopped() || playerView.isComplete() ||
                notifyLayout.getVisibility() == GONE) {
            return;
        }

        notifyLayout.setVisibility(GONE);

    }

    @Override
    public View getControllerView() {
        return this;
    }

}
