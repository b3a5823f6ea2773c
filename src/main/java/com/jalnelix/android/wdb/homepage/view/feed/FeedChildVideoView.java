/*
 * Shows an uploaded video in a feed card and sizes the player from the cover image's aspect ratio.
 * bindData must run before any tap. It stores the bean, computes a width and height within fixed
 * bounds, attaches a new media panel and play controller, sets the data source or a cover
 * placeholder, and shows a review-status badge. A tap on the player reports a click event, then
 * opens the video's H5 detail page if the bean has a detail URL.
 */
package com.jalnelix.android.wdb.homepage.view.feed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;
import com.jalnelix.android.wdb.homepage.util.ImageScaleUtil;
import com.jalnelix.android.wdb.homepage.view.PersonMediaPanel;
import com.jalnelix.android.wdb.homepage.view.WifiOnlyPlayLogicController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传的原视频卡
 */
public class FeedChildVideoView extends BaseFeedView {

    private VDPlayerView playerView;
    // 点击统计需要的feedId
    private String feedId;
    private TextView statusText;
    private ImageView statusIcon;
    private View statusLayout;
    // 播放器大小
    private int videoWidth;
    private int videoHeight;
    /**
     * The dp defaults are converted with the app context, so they are fixed once the view is
     * created.
     */
    private int defaultWidth = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 201.0F);
    private int defaultHeight = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 170.0F);
    // 跳转视频详情页的参数
    private PersonalCommonFeedBean feedBean;

    public FeedChildVideoView(Context context) {
        super(context);
    }

    public FeedChildVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedChildVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initViews() {
        statusLayout = rootView.findViewById(R.id.ll_video_status);
        statusText = rootView.findViewById(R.id.tv_video_status);
        statusIcon = rootView.findViewById(R.id.iv_video_status);
        playerView = rootView.findViewById(R.id.playerView);
    }

    /**
     * 绑定视频卡数据
     */
    public void bindData(PersonalCommonFeedBean feedBean, String feedId) {
        this.feedBean = feedBean;
        this.feedId = feedId;

        // The ratio is clamped to 0.5625..1.78 and treated below as width over height. feedBean
        // must be non-null here.
        float ratio = getClampedRatio(feedBean.imgUrl);

        // A ratio of exactly 1 gives a square of defaultWidth. Below 1, the width stays
        // defaultWidth and the height grows; for example, 0.75 gives defaultWidth / 0.75, about
        // 268dp.
        if (ratio == 1) {
            videoHeight = videoWidth = defaultWidth;
        } else if (ratio < 1) {
            videoWidth = defaultWidth;
            videoHeight = (int) (videoWidth / ratio);
        } else {
            // Wide ratios keep defaultHeight and take a width of defaultHeight * ratio, capped at
            // screen width minus 72dp. A ratio of 1.5 gives 255dp on any screen wider than 327dp.
            videoWidth = AppUtil.getScreenWidth(AppUtil.getAppContext())
                    - AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 72.0F);
            videoWidth = Math.min(videoWidth, (int) (defaultHeight * ratio));
            videoHeight = defaultHeight;
        }

        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        params.width = videoWidth;
        params.height = videoHeight;
        playerView.setLayoutParams(params);

        // The clamped ratio goes to the player even when the screen cap narrowed the width.
        playerView.setViewAspectRatio(ratio);
        playerView.updateVideoSize(videoWidth, videoHeight);

        // Each bind creates a new panel and controller, replacing whatever an earlier bind
        // attached.
        PersonMediaPanel mediaPanel = new PersonMediaPanel(playerView.getContext());
        playerView.setMediaPanel(mediaPanel);
        WifiOnlyPlayLogicController logicController = new WifiOnlyPlayLogicController(playerView.getContext());
        logicController.setAutoPlay(true);
        logicController.setAutoPrepare(false);
        logicController.setAutoSeek(false);
        playerView.setLogicController(logicController);

        // With a video URL, the cover becomes the thumbnail. Without one, only the placeholder is
        // set and the play icon is disabled, so the card shows a still image.
        if (!TextUtils.isEmpty(feedBean.videoUrl)) {
            Uri thumbnail = null;
            if (!TextUtils.isEmpty(feedBean.imgUrl)) {
                thumbnail = Uri.parse(feedBean.imgUrl);
            }
            playerView.setDataSource(Uri.parse(feedBean.videoUrl), thumbnail);
        } else {
            if (!TextUtils.isEmpty(feedBean.imgUrl)) {
                mediaPanel.setPlaceholderImage(Uri.parse(feedBean.imgUrl));
            }
            mediaPanel.setPlayIconEnable(false);
        }

        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoDetail();
            }
        });

        // 审核状态
        if (feedBean.status == 3) {
            // Status 3 shows the text badge without the icon, and status 5 shows it with the icon.
            // Any other status hides the badge, so a rebind clears a stale one.
            statusLayout.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
            statusText.setText("审核中");
        } else if (feedBean.status == 5) {
            statusLayout.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            statusText.setText("视频审核未通过");
        } else {
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 上传的原视频有自己的详情页，需要打开
     */
    private void openVideoDetail() {
        // This is checked at tap time, because bindData accepts a bean with an empty feedId.
        if (feedBean == null || TextUtils.isEmpty(feedBean.feedId)) {
            return;
        }
        // The click is logged before the URL check, so it is reported even when there is no detail
        // page to open.
        trackVideoClick(1);
        if (TextUtils.isEmpty(feedBean.videoFeedUrl)) {
            return;
        }
        // The stream URLs are encoded so they stay intact as query values appended to the detail
        // URL.
        StringBuffer buffer = new StringBuffer(feedBean.videoFeedUrl)
                .append("&videoUrl=")
                .append(encodeUrl(feedBean.videoUrl))
                .append("&f20Url=")
                .append(encodeUrl(feedBean.videoUrlF20));
        HybridClient.toStaticH5(AppUtil.getAppContext(), buffer.toString());
    }

    /**
     * This reports the bean's feedId as forwardFeedId and the bound card id as feedId. A
     * JSONException is only printed.
     */
    private void trackVideoClick(int type) {
        try {
            JSONObject param = new JSONObject();
            param.put("forwardFeedId", feedBean.feedId);
            param.put("feedId", feedId);
            WDUT.trackClickEvent("fowardVideoClick", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private float getClampedRatio(String imgUrl) {
        float ratio = ImageScaleUtil.getAspectRatio(imgUrl);
        // Values above 1.77 snap to 1.78, and values below 0.5625 become 0.5625. For example, 2.0
        // becomes 1.78 and 0.4 becomes 0.5625.
        if (ratio > 1.77F) {
            ratio = 1.78f;
        } else if (ratio < 0.5625F) {
            ratio = 0.5625f;
        }
        return ratio;
    }

    /**
     * The input is returned unchanged when it is null or empty, or when encoding throws.
     */
    private String encodeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    @Override
    int getLayoutRes() {
        return R.layout.wdb_homepage_child_feed_video;
    }
}
