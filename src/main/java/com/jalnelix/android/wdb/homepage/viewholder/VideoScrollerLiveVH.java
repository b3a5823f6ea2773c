/*
 * Shows a live-stream card in a video feed and plays the stream inside it. Playback starts muted
 * when data is bound. Attaching the card to the window unmutes a playing stream or starts it
 * unmuted. Detaching stops it and reports play statistics. Stream callbacks set the playing flag,
 * the timestamps and the status text. The host activity's resume and pause mute or unmute the
 * card, and a tap opens the live room only while the stream is playing.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.Page;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.vdlive.widget.LiveCardView;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.Map;

/**
 * 视频流直播ViewHolder
 */
public class VideoScrollerLiveVH extends HomeCardViewHolder<FeedVideoBean> implements LifecycleObserver {


    private LiveCardView liveCardView;
    private TextView liveTitle;
    private TextView ownerText;
    private TextView statusText;
    private TextView descText;
    private TextView valuePointText;
    private ViewGroup valuePointLayout;

    private FeedVideoBean feedVideo;

    /**
     * Set when playback is requested.
     */
    private long loadStartTime;
    /**
     * Set when the stream reports a start. Zero means no start since the last detach, and then no
     * stats are sent.
     */
    private long streamStartTime;
    /**
     * Set on each attach. It is the start point for the play duration.
     */
    private long attachTime;

    private final Logger logger = Logger.getLogger("VideoScrollerLiveVH");
    /**
     * True only between onStreamStart and a stop, pause, finish, error or detach. Resume, pause
     * and clicks all depend on it.
     */
    private boolean playing = false;
    /**
     * Null until the first bind, so attach does nothing before data arrives.
     */
    private String liveId;

    private String source = "";

    public VideoScrollerLiveVH(View itemView) {
        super(itemView);
        initView(itemView);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attachTime = System.currentTimeMillis();
                // If the stream has already started it is just unmuted. Otherwise playback is
                // requested again, unmuted.
                if (liveCardView != null && !TextUtils.isEmpty(liveId)) {
                    if (playing) {
                        liveCardView.setMute(false);
                    } else {
                        startPlay(false);
                    }
                }

            }

            @Override
            public void onViewDetachedFromWindow(View v) {

                liveCardView.stopPlay();// 视频播放控件停止
                playing = false;

                // Stats are reported before the timestamps are reset, because the reset zeroes the
                // values that reportPlayStats reads.
                reportPlayStats();
                loadStartTime = 0;
                streamStartTime = 0;
                attachTime = 0;

            }
        });
    }

    public void initView(View itemView) {
        ((AppCompatActivity) itemView.getContext()).getLifecycle().addObserver(this);
        findViews(itemView);
        bindClick();
    }

    @Override
    public void bindData(int position, View itemView, ViewGroup parent, FeedVideoBean feedVideo) {
        super.bindData(position, itemView, parent, feedVideo);
        this.feedVideo = feedVideo;

        liveId = String.valueOf(feedVideo.getLiveId());
        // Playback starts muted at bind time, and sound is turned on only when the card is
        // attached or the activity resumes.
        this.startPlay(true);

        liveTitle.setText(feedVideo.getLiveTitle());
        ownerText.setText(String.format("@%s", feedVideo.getSellerNickName()));

        if (!TextUtils.isEmpty(feedVideo.getLiveValuePoint())) {
            valuePointText.setText(feedVideo.getLiveValuePoint());
            valuePointLayout.setVisibility(View.VISIBLE);
        } else {
            valuePointLayout.setVisibility(View.GONE);
        }

        updateStatus(feedVideo.getLiveStatus());
    }


    private void reportPlayStats() {
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        if (streamStartTime == 0) {
            return;
        }

        // Elapsed time since attach, and the time from requesting playback to the stream starting.
        long playDuration = (System.currentTimeMillis() - attachTime);
        long loadingDuration = (streamStartTime - loadStartTime);
        // A timestamp left at 0 makes a difference roughly equal to the current epoch time in
        // milliseconds, which is above 1e12. Such samples are dropped rather than reported.
        if (playDuration > 1000000000000L || loadingDuration > 1000000000000L) {
            return;
        }

        NullMap<String, String> params = new NullMap<>();
        params.put("playDuration", "" + playDuration);
        params.put("loadingDuration", "" + loadingDuration);
        params.put("spoor", feedVideo.getSpoor());
        if (!TextUtils.isEmpty(feedVideo.getAuthorId())) {
            params.put("authorId", feedVideo.getAuthorId());
        }
        params.put("isVideo", "1");
        params.put("liveId", liveId);
        Page currentPage = WDUT.getCurrentPageObject();
        // The previous page of the current tracking page, or an empty string when there is no
        // current page.
        params.put("wfr", currentPage != null ? currentPage.getPrePage() : "");

        TraceUtil.commitTraceEventDefault(7003, "video_flow", "", "", "", params);
    }

    private void startPlay(boolean mute) {
        // Each playback request resets the load start, so the loading time is measured from the
        // latest request.
        loadStartTime = System.currentTimeMillis();

        liveCardView.startPlayLive(liveId, mute, new LiveCardView.LiveCardViewListener() {
            @Override
            public void onNetError() {
                logger.d("网络或者数据错误");
                playing = false;

            }

            @Override
            public void onStreamFinish() {
                logger.d("推流结束");
                playing = false;
                updateStatus(FeedVideoBean.LiveStatus.COMPLETED.getCode());

            }

            @Override
            public void onStreamPause() {
                logger.d("推流暂停");
                playing = false;
                updateStatus(FeedVideoBean.LiveStatus.PAUSE.getCode());
            }

            @Override
            public void onStreamStart() {
                logger.d("推流开始");

                playing = true;
                // The stream start also enables reportPlayStats on the next detach.
                streamStartTime = System.currentTimeMillis();

                updateStatus(FeedVideoBean.LiveStatus.LIVING.getCode());

            }
        });
    }

    private void updateStatus(int code) {
        // All three status views are shown first. Only an unknown code hides them again below.
        itemView.findViewById(R.id.layout_live_desc).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.left).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.right).setVisibility(View.VISIBLE);

        if (code == FeedVideoBean.LiveStatus.LIVING.getCode()) {
            descText.setText("点击进入直播间");
            // The status label is visible only while the stream is live.
            statusText.setVisibility(View.VISIBLE);
        } else if (code == FeedVideoBean.LiveStatus.PAUSE.getCode()) {
            descText.setText("主播暂时离开，请稍等..");
            statusText.setVisibility(View.GONE);
        } else if (code == FeedVideoBean.LiveStatus.COMPLETED.getCode()) {
            descText.setText("直播已结束");
            statusText.setVisibility(View.GONE);
        } else {
            // A code that is not live, paused or completed hides the whole status area and clears
            // its text.
            itemView.findViewById(R.id.layout_live_desc).setVisibility(View.GONE);
            itemView.findViewById(R.id.left).setVisibility(View.GONE);
            itemView.findViewById(R.id.right).setVisibility(View.GONE);

            descText.setText("");
            statusText.setVisibility(View.GONE);
        }

    }

    // 视图初始化组合控件
    private void findViews(View itemView) {

        liveCardView = itemView.findViewById(R.id.live_card_view);

        liveTitle = itemView.findViewById(R.id.tv_live_title);
        ownerText = itemView.findViewById(R.id.tv_live_owner);
        statusText = itemView.findViewById(R.id.tv_live_status);
        descText = itemView.findViewById(R.id.tv_live_desc);

        valuePointText = itemView.findViewById(R.id.tv_live_value_point);
        valuePointLayout = itemView.findViewById(R.id.layout_live_value_point);

        WdImageView liveStatusIcon = itemView.findViewById(R.id.iv_live_status);
        // The live-status icon is loaded once here, not on every bind.
        liveStatusIcon.load("asset:/images/wdb_gif_living_animation_icon.gif");
    }

    private void bindClick() {
        liveCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the stream is playing.
                if (playing) {
                    try {

                        String url = "weidianbuyer://wdb/video_live?id=" + liveId;
                        if (!TextUtils.isEmpty(source)) {
                            // The source parameter is appended only when non-empty.
                            url += "&source=" + source;
                        }
                        // Navigation and tracking share one try block, so an exception from either
                        // is logged and not passed on.
                        Nav.from(itemView.getContext()).toUri(url);

                        if (feedVideo != null) {
                            Map<String, String> params = new NullMap(4);
                            params.put("spoor", feedVideo.getSpoor());
                            params.put("liveId", liveId);
                            params.put("shopId", feedVideo.getLiveUserId());
                            WDUT.trackClickEvent("liveClick", params);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });
    }


    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    void onResume() {
        logger.d("activity onResume");
        if (liveCardView == null) {
            return;
        }
        if (playing) {
            // Resume and pause only switch sound on a playing stream. They never start or stop
            // playback.
            liveCardView.setMute(false);
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    void onPause() {
        logger.d("activity onPause");
        if (liveCardView == null) {
            return;
        }
        if (playing) {
            liveCardView.setMute(true);
        }
    }


}
