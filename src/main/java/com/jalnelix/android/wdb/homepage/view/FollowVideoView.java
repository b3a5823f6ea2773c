/*
 * Plays a feed video inline in a frame whose height is kept at 16:9 of its width, and hands off to
 * a full-screen item video page. A VDPlayerView is paired with a FeedListVideoPanel, and a network
 * observer turns autoplay on only while the device is on Wi-Fi. The observer is registered on
 * attach and removed on detach or when a child is removed. A state listener reports a play when a
 * video that is neither Tx nor Mp starts or replays. When the panel's network check returns false,
 * routeToFullItemVideo pauses the inline player and opens the full-screen page with the play URL,
 * thumbnail and any item data.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vdplayer.view.VDVideoView;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.wdb.business.common.util.NetWorkChangeUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CPMVideoModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.PlayNetworkUtil;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.Map;

public class FollowVideoView extends FrameLayout {

    private WdImageView playImg;

    private VDPlayerView playerView;
    private View toH5Player;
    private FeedListVideoPanel mediaPanel;

    private CPMVideoModel videoModel;

    private View txVideoLayout;

    private Map<String,String> commitParams;

    private TextView auditFailText;

    private WdImageView auditThumb;

    private View auditFailLayout;

    /**
     * Any status other than TYPE_WIFI, including mobile data, turns autoplay off, so the setting
     * follows each network change while the view is attached.
     */
    private NetWorkChangeUtil.NetWorkChangeObserver netWorkObserver = new NetWorkChangeUtil.NetWorkChangeObserver() {
        @Override
        public void observe(NetWorkChangeUtil.NetStatus s) {
            // The controller can be null before the player is ready; a change that arrives then is
            // ignored.
            if(playerView!=null&&playerView.getDefaultLogicController()!=null){
                if (s == NetWorkChangeUtil.NetStatus.TYPE_WIFI) {
                    playerView.getDefaultLogicController().setAutoPlay(true);

                }else{
                    playerView.getDefaultLogicController().setAutoPlay(false);
                }
            }
        }

    };

    public FollowVideoView(Context context) {
        this(context, null);
    }
    public FollowVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 9/16 of the given width, whatever the parent asks for; a
        // width of 1080 px gives 1080 * 9 / 16 = 607 px after integer division.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY));
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_homepage_video_layout, this);
        toH5Player = findViewById(R.id.to_h5_player);
        playImg = (WdImageView) findViewById(R.id.video_play_img);
        playerView = (VDPlayerView) findViewById(R.id.luc_player_view);
        auditThumb = (WdImageView) findViewById(R.id.audit_thumb);
        // The panel callback routes only when result is false; a true result leaves playback
        // inline.
        mediaPanel = new FeedListVideoPanel(getContext(), new PlayNetworkUtil.PlayNetworkCallback() {
            @Override
            public void onResult(boolean result) {
                if(result)return;
                routeToFullItemVideo();
            }
        });
        playerView.setMediaPanel(mediaPanel);
        txVideoLayout = findViewById(R.id.tx_video_layout);
        auditFailText = (TextView) findViewById(R.id.video_audit_fail_text);
        auditFailLayout = findViewById(R.id.video_audit_fail);
        // Only onStateChange does any work; the other callbacks are left empty.
        playerView.addStateListener(new VDVideoView.OnStateListener() {
            @Override
            public void beforeStateChange(VDVideoView.PlayStateParams old, VDVideoView.PlayStateParams current) {

            }

            @Override
            public void onStateChange(VDVideoView.PlayStateParams old, VDVideoView.PlayStateParams current) {
                // Both PREPARING to PLAYING (first start) and COMPLETE to PLAYING (replay) count
                // as a play, so each replay reports again. Tx and Mp videos are excluded, and
                // videoModel must be set before playback starts.
                if(!videoModel.feed.isTxVideo()&&!videoModel.feed.isMpVideo()&&((old==VDVideoView.PlayStateParams.PREPARING&&current== VDVideoView.PlayStateParams.PLAYING)||(old==VDVideoView.PlayStateParams.COMPLETE&&current== VDVideoView.PlayStateParams.PLAYING))){
                    PlayNetworkUtil.reportPlay(videoModel.feed.feedId,videoModel.authorInfo.authorId);
                }
            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingEnd() {

            }

            @Override
            public void onError(int i, int i1) {

            }
        });
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Removing any child also unregisters the observer, not only detaching the view.
        NetWorkChangeUtil.getInstance().removeObserver(netWorkObserver,getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here pairs with removal in onDetachedFromWindow, so the observer is held
        // only while the view is in a window.
        NetWorkChangeUtil.getInstance().addObserver(netWorkObserver,getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetWorkChangeUtil.getInstance().removeObserver(netWorkObserver,getContext());
    }

    private void routeToFullItemVideo(){
        // An empty play URL stops the route with an error toast instead of opening a page with no
        // source.
        String playUrl = videoModel.feed.getPlayUrl(getContext());
        if(TextUtils.isEmpty(playUrl)){
            ToastManager.appDefaultToast(Globals.getApplication(), "播放源存在问题,请重试");
            return;
        }
        // The click event is sent before the pause and the route.
        reportVideoDetail(videoModel.feed.videoId,playUrl);
        NullMap nullMap = new NullMap();
        // The inline player is paused first so it doesn't keep playing behind the full-screen
        // page.
        playerView.pause(false);
        nullMap.put("video_url",playUrl);
        nullMap.put("video_img",videoModel.feed.thumbnail);
        // Feed and author ids go into the route only for this kind of video source.
        if(videoModel.feed.isWdVieoUrl()){
            nullMap.put("feedId", String.valueOf(videoModel.feed.feedId));
            nullMap.put("authorId",videoModel.authorInfo.authorId);
        }
        // Item fields are added only when the feed carries item info; prices arrive already
        // formatted, and the point count is turned into a string.
        if(videoModel.feed.itemInfo!=null){
            nullMap.put("itemId",videoModel.feed.itemInfo.itemId);
            nullMap.put("itemName",videoModel.feed.itemInfo.itemName);
            nullMap.put("itemPrice",videoModel.feed.itemInfo.getItemPriceFormat());
            nullMap.put("itemOriginPrice",videoModel.feed.itemInfo.getItemOriginalPriceFormat());
            nullMap.put("itemPointPrice",videoModel.feed.itemInfo.getPointPriceFormat());
            nullMap.put("itemPoint",videoModel.feed.itemInfo.getGoodsPoint()+"");
        }
        String url = RouteUtils.getRouteURL("full_item_video", nullMap);
        RouteUtils.route(getContext(), url,null,null,null,null);
    }


    /**
     * Copies commitParams into a new map, then names the video by videoId, or by its URL when
     * videoId is empty, and sends it as the follow_video_detail click.
     */
    private void reportVideoDetail(String videoId,String videoUrl){
        Map param = new NullMap();
        param.putAll(commitParams);
        if(!TextUtils.isEmpty(videoId)) {
            param.put("videoId", videoId);
        }else{
            param.put("url",videoUrl);
        }
        WDUT.commitClickEvent("follow_video_detail",param);
    }


}
