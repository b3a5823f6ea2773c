/*
 * Plays a home-page video from either a direct URL or a video id, turning ids into URLs through an
 * asynchronous query. Resolved URLs go into one LRU cache shared by every instance and keyed by
 * id. loadVideoById reads that cache or sends the query. The query's callback caches the
 * high-quality URL and, only if the id still matches the view's current one, loads it with the
 * low-quality URL as backup. Playback speed can be scaled once playback starts, and a network
 * observer held while attached re-applies auto-play on each network change.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;

import com.fenvolin.weidian.buyer.util.BPluginDebugUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.vdplayer.player.VideoInfo;
import com.jalnelix.android.lib.vdplayer.view.VDVideoView;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.wdb.business.common.util.NetWorkChangeUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.model.QueryVideoResultBean;
import com.jalnelix.android.wdb.homepage.request.QueryVideoUrlRequest;
import com.jalnelix.android.wdb.homepage.util.MediaUtil;
import homepage.api.HomeApi;

/**
 * 首页全屏视频
 */

public class FullScreenVideo extends VDPlayerView {

    private String thumbUrl;
    public int position;

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * Shared by every instance and keyed by video id; holds only the non-empty high-quality URL,
     * up to 100 entries, with the least recently used dropped first.
     */
    private static LruCache<String,String> urlCache = new LruCache<>(100);
    private String videoId;
    private QueryCallback queryCallback;
    /**
     * setSpeedMod ignores anything below this, so speedMod is either its default of 1 or at least
     * 5.
     */
    private final int minSpeedMod = 5;
    /**
     * Upper bound on the computed playback rate; a long video would otherwise get a very high
     * rate.
     */
    private final float maxSpeed = 2.5f;
    private boolean autoPlay = true;

    public FullScreenVideo(Context context) {
        super(context);
        initPlayer();
    }

    public FullScreenVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public FullScreenVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer();
    }


    private void initPlayer() {
        // The minimum velocity is 400 times the display density, so 1200 on a density-3 screen.
        getDefaultLogicController().setAutoPlayMinVelocity(AppUtil.getAppContext().getResources().getDisplayMetrics().density * 400);
        // Only onStateChange does anything; the error and buffering callbacks are left empty.
        addStateListener(new VDVideoView.OnStateListener() {
            @Override
            public void onStateChange(VDVideoView.PlayStateParams state1, VDVideoView.PlayStateParams state2) {
                onPlayStateChanged(state1, state2);
            }

            @Override
            public void beforeStateChange(VDVideoView.PlayStateParams state1, VDVideoView.PlayStateParams state2) {

            }

            @Override
            public void onError(int what, int extra) {

            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingEnd() {

            }
        });
        // Field initializers have already run here, so autoPlay is true and auto-play starts
        // enabled.
        setupAutoPlay(true);
    }

    /**
     * Re-applies auto-play at once, so the new flag takes effect without waiting for a network
     * change; returns this for chaining.
     */
    public FullScreenVideo setAutoPlayEnabled(boolean enabled) {
        this.autoPlay = enabled;
        setupAutoPlay(true);
        return this;
    }


    /**
     * Values 2 to 4 are dropped silently, so there is no way to ask for a small speed-up.
     */
    public void setSpeedMod(int speedMod) {
        if (speedMod < minSpeedMod) {
            return;
        }
        this.speedMod = speedMod;
    }

    /**
     * With the default of 1, onPlayStateChanged returns at once and the speed is never touched.
     */
    private int speedMod = 1; //默认正常倍速

    private void onPlayStateChanged(VDVideoView.PlayStateParams state1, VDVideoView.PlayStateParams state2) {
        if (speedMod <= 1) {
            return;
        }
        // Only the step from PREPARING to PLAYING sets the speed, so it is computed once per start
        // rather than on every state change.
        if (state1 == VDVideoView.PlayStateParams.PREPARING && state2 == VDVideoView.PlayStateParams.PLAYING) {
            // The duration is divided by 1000 and then by speedMod. With speedMod 5, a duration of
            // 10000 gives 2. A duration of 60000 gives 12, which the next line caps at 2.5.
            float speed = getDuration() / 1000 / speedMod;
            speed = Math.min(speed, maxSpeed);
            // A zero or negative result, as from an unknown or very short duration, leaves the
            // current speed in place.
            if (Float.compare(speed, 0) <= 0) {
                return;
            }
            setSpeed(speed);
        }
    }

    /**
     * 通过视频ID加载视频
     */
    public void setVideoId(String videoId) {
        // Passes no thumbnail and reuses the current position field.
        loadVideoById(videoId, null, position);
    }

    /**
     * 通过视频ID/缩略图/位置 加载视频
     *
     * @param videoId   视频Id
     * @param thumbUrl  缩略图
     * @param position  位置
     */
    public void loadVideoById(String videoId, String thumbUrl, int position) {
        // An empty id is ignored and the previous id, thumbnail and position are kept.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // These are stored before any request goes out, so the callback can compare its own id
        // with the newest one and use this thumbnail.
        this.videoId = videoId;
        this.thumbUrl = thumbUrl;
        this.position = position;
        if (TextUtils.isEmpty(urlCache.get(videoId))) {
            // With no network, a toast is shown and the data source is left unchanged.
            if (!AppUtil.hasNetWork(AppUtil.getAppContext())) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "网络有点弱");
                return;
            }
            // A new callback per request, tagged with its id, lets an older response be recognised
            // as stale when a newer id has been requested since.
            queryCallback = new QueryCallback();
            queryCallback.setId(videoId);
            QueryVideoUrlRequest request = new QueryVideoUrlRequest();
            request.id = videoId;
            ThorManager.getInstance().getService(HomeApi.class)
                    .queryVideoPublicUrl(request, queryCallback);
        } else {
            // The cache holds only the high-quality URL, so a cache hit plays without the backup
            // line that a fresh query would supply.
            String videoUrl = urlCache.get(videoId);
            setDataSource(TextUtils.isEmpty(videoUrl) ? null : Uri.parse(videoUrl),
                    TextUtils.isEmpty(thumbUrl) ? null : Uri.parse(thumbUrl));
        }
    }

    private void setupAutoPlay(boolean auto) {
        getDefaultLogicController().setAutoPlay(auto && autoPlay);
    }

    public String getVideoUrl() {
        String videoUrl = "";
        if (!TextUtils.isEmpty(videoId)) {
            videoUrl = urlCache.get(videoId);
        }
        // Prefers the cached URL for the current id and otherwise falls back to the player's
        // current Uri.
        return TextUtils.isEmpty(videoUrl) ? getVideoUri().toString() : videoUrl;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The network observer is registered only when the view is not already playing. Detaching
        // always tries to remove it.
        if (isPlaying()) {
            return;
        }
        NetWorkChangeUtil.getInstance().addObserver(networkObserver, getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetWorkChangeUtil.getInstance().removeObserver(networkObserver, getContext());

    }

    private NetWorkChangeUtil.NetWorkChangeObserver networkObserver = new NetWorkChangeUtil.NetWorkChangeObserver() {
        @Override
        public void observe(NetWorkChangeUtil.NetStatus status) {
            if (getDefaultLogicController() == null) {
                return;
            }
            // On a metered connection, the non-Wi-Fi toast is shown before auto-play is
            // re-applied.
            if (NetWorkChangeUtil.NetStatus.isFlow(status)) {
                MediaUtil.showNonWifiToast(AppUtil.getAppContext());
            }
            setupAutoPlay(true);
        }
    };

    public void loadVideo(String videoUrl, String thumbUrl) {
        this.thumbUrl = thumbUrl;
        // When no thumbnail is given, a cover URL is derived from the video URL. Empty strings
        // become null Uris.
        if (TextUtils.isEmpty(thumbUrl) && !TextUtils.isEmpty(videoUrl)) {
            this.thumbUrl = MediaUtil.toCoverUrl(videoUrl);
        }
        setDataSource(TextUtils.isEmpty(videoUrl) ? null : Uri.parse(videoUrl),
                TextUtils.isEmpty(this.thumbUrl) ? null : Uri.parse(this.thumbUrl));

    }

    /**
     * 加载视频，可带备用线路
     */
    public void loadVideoWithBackup(String videoUrl,String videoUrlBackup, String thumbUrl) {
        this.thumbUrl = thumbUrl;
        if (TextUtils.isEmpty(thumbUrl) && !TextUtils.isEmpty(videoUrl)) {
            this.thumbUrl = MediaUtil.toCoverUrl(videoUrl);
        }
        // The backup line is set only when a backup URL exists; the primary URL is still passed to
        // setDataSource afterwards.
        if (!TextUtils.isEmpty(videoUrlBackup)){
            //备用线路
            setVideoInfo(new VideoInfo.Builder().setBackupUri(Uri.parse(videoUrlBackup)).
                    setSourceUri(TextUtils.isEmpty(videoUrl) ? null : Uri.parse(videoUrl)).build());
        }
        setDataSource(TextUtils.isEmpty(videoUrl) ? null : Uri.parse(videoUrl),
                TextUtils.isEmpty(this.thumbUrl) ? null : Uri.parse(this.thumbUrl));

    }

    /**
     * Wraps one id query; videoId is the id it was created for, which may differ from the view's
     * current one by the time the response arrives.
     */
    private class QueryCallback extends ThorCallback<QueryVideoResultBean> {
        String videoId;

        @Override
        public void onSuccess(ThorStatus thorStatus, QueryVideoResultBean result) {
            handleResult(thorStatus, result);
        }

        public void setId(String videoId) {
            this.videoId = videoId;
        }

        public void handleResult(ThorStatus status, QueryVideoResultBean result) {
            if (result == null || result.videos == null){
                ToastManager.appDefaultToast(AppUtil.getAppContext(),"系统有点累了");
                return;
            }
            // The high-quality URL is the primary source and the low-quality URL is the backup.
            String videoPublicUrl = result.videos.getHighQualityVideo();
            String videoPublicUrlBackup = result.videos.getLowQualityVideo();

            // The URL is cached before the staleness check, so a late response still fills the
            // cache for its id.
            if (!TextUtils.isEmpty(videoPublicUrl)) {
                urlCache.put(videoId,videoPublicUrl);
            }
            // Drops the response when the view has since moved to another id, so an old reply
            // cannot replace the current video.
            if (!TextUtils.equals(videoId, FullScreenVideo.this.videoId)) {
                return;
            }
            if (TextUtils.isEmpty(videoPublicUrlBackup)){
                // thumbUrl here is the outer view's field. If the high-quality URL is empty,
                // loadVideo sets a null video Uri.
                loadVideo(videoPublicUrl,thumbUrl);
            }else {
                loadVideoWithBackup(videoPublicUrl,videoPublicUrlBackup,thumbUrl);
            }
        }

        @Override
        public void onFailure(ThorException exception) {
            if (BPluginDebugUtil.isDebug()) {
                Log.e(FullScreenVideo.class.getSimpleName(), exception.getMessage());
            }
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "网络有点弱");
            setDataSource(null, TextUtils.isEmpty(thumbUrl) ? null : Uri.parse(thumbUrl));
        }
    }
}
