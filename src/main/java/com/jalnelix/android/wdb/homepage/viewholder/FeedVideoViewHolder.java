/*
 * Binds a full-screen video card in the home feed. The constructor wires the player view to a
 * VideoScrollerPanel, which is built once per holder. It also sets looping and a transparent
 * background, and attaches a heart-animation layout whose callback favors the video and logs a
 * praise event. bindData picks one of three ways to load the video from the bean's URLs and then
 * hands the bean, params and listener to the panel. bindDataWithParams refreshes only the panel
 * and does not load the video. The remaining public methods delegate to the panel.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vdplayer.player.IMediaPlayer;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.listener.FeedItemListener;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;
import com.jalnelix.android.wdb.homepage.view.FullScreenVideo;
import com.jalnelix.android.wdb.homepage.view.VideoScrollerPanel;
import com.jalnelix.android.wdb.homepage.view.tweet.BezierTweetLayout;

import java.util.HashMap;
import java.util.Map;

public class FeedVideoViewHolder extends HomeCardViewHolder<FeedVideoBean> {

    public FullScreenVideo fullScreenVideo;
    public VideoScrollerPanel videoPanel;
    public FeedItemListener tweetedListener;
    private Map<String, String> params;
    private ViewGroup parentGroup;
    private Fragment fragment;

    public FeedVideoViewHolder(View itemView, FeedItemListener tweetedListener, Map<String, String> params, ViewGroup group, Fragment fragment) {
        super(itemView);
        // parentGroup and fragment must be set before bindViews, because the panel built there
        // takes both. params and tweetedListener are assigned afterwards and are only read in the
        // bind methods.
        parentGroup = group;
        this.fragment = fragment;
        bindViews(itemView);
        this.tweetedListener = tweetedListener;
        this.params = params;
    }

    /**
     * The listener is forwarded only when the player view was found during bindViews.
     */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (fullScreenVideo != null) {
            fullScreenVideo.setOnInfoListener(listener);
        }
    }

    public void bindViews(View view) {
        fullScreenVideo = (FullScreenVideo) itemView.findViewById(R.id.luc_player_view);
        // One panel per holder, reused across binds. bindData and bindDataWithParams only feed it
        // new data.
        videoPanel = new VideoScrollerPanel(view.getContext(), parentGroup);
        videoPanel.setFragment(fragment);
        fullScreenVideo.setMediaPanel(videoPanel);
        fullScreenVideo.setLooping(true);
        fullScreenVideo.setVideoBackground(AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_homepage_bg_trans));
        // Auto-seek is turned off only when the player exposes a default logic controller;
        // otherwise the player's own setting stays.
        if (fullScreenVideo.getDefaultLogicController() != null) {
            fullScreenVideo.getDefaultLogicController().setAutoSeek(false);
        }
        BezierTweetLayout tweetLayout = (BezierTweetLayout) itemView.findViewById(R.id.bezier_layout);
        // The heart bitmap is decoded once here, and its size is 120 dp converted to pixels for
        // the current screen density.
        tweetLayout.setTweetBitmap(BitmapFactory.decodeResource(itemView.getResources(), R.drawable.wdb_homepage_icon_big_red_heart),
                AppUtil.DensityUtil.dip2px(itemView.getContext(), 120f));
        tweetLayout.setTweetListener(new BezierTweetLayout.TweetListener() {
            @Override
            public void onTweetAdded() {
                // Favoring is requested before the data check below, so it still happens when the
                // panel has no item data and no event is logged.
                if (videoPanel != null) {
                    videoPanel.favorVideo();
                }
                if (videoPanel == null || videoPanel.getItemData() == null) {
                    return;
                }
                // Initial capacity 3 fits the two entries put here.
                Map<String, String> param = new HashMap<>(3);
                param.put("videoId", videoPanel.getItemData().getVideoId());
                param.put("feedId", String.valueOf(videoPanel.getItemData().getFeedId()));
                WDUT.trackClickEvent("double_video_praise", param);
            }
        });
    }

    @Override
    public void bindData(int position, View itemView, ViewGroup parent, FeedVideoBean data) {
        if (data == null) {
            return;
        }
        setPositionIndex(position);
        // Example: with both a main URL and an F20 URL, the second is passed as a backup. With
        // only the main URL, that URL is loaded alone. With no main URL, the video is loaded by
        // id, passing position, even when the F20 URL is set.
        if (!TextUtils.isEmpty(data.getVideoUrl())) {
            if (!TextUtils.isEmpty(data.getVideoUrlF20())) {
                fullScreenVideo.loadVideoWithBackup(data.getVideoUrl(), data.getVideoUrlF20(), data.getVideoCoverUrl());
            } else {
                fullScreenVideo.loadVideo(data.getVideoUrl(), data.getVideoCoverUrl());
            }
        } else {
            fullScreenVideo.loadVideoById(data.getVideoId(), data.getVideoCoverUrl(), position);
        }
        // The panel receives the constructor's params, the bean with its position, and the
        // listener on every bind, so its state follows the current item.
        videoPanel.setParams(params);
        videoPanel.setFeedData(position, data);
        videoPanel.setTweetedListener(tweetedListener);
    }

    /**
     * Unlike bindData, this neither loads the video nor stores the position index. It can set a
     * placeholder image parsed as a Uri from the "coverImageName" param, and only when that param
     * is non-empty.
     */
    public void bindDataWithParams(int position, View itemView, ViewGroup parent, FeedVideoBean data) {
        if (params != null && !TextUtils.isEmpty(params.get("coverImageName"))) {
            videoPanel.setPlaceholderImage(Uri.parse(params.get("coverImageName")));
        }
        videoPanel.setParams(params);
        videoPanel.setFeedData(position, data);
        videoPanel.setTweetedListener(tweetedListener);
    }

    /**
     * Delegates seeking to the panel; the value is passed through unchanged.
     */
    public void seekTo(long progress) {
        videoPanel.seekToProgress(progress);
    }

    public void seekBy(long progress) {
        videoPanel.setCommentCount(progress);
    }

    public void pausePlayback() {
        videoPanel.resumePlayback();
    }

    public void resumePlayback() {
        videoPanel.share();
    }

}
