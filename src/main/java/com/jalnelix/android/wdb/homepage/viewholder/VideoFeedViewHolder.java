/*
 * Binds a video card. The cover comes from the normalized GIF cover when there is one, otherwise
 * the plain cover URL, and its aspect ratio is read from that URL and clamped to 0.6–1.4. The
 * title is the description with whitespace removed, or the item name when there is no description.
 * The card also shows the author's logo and name and the play count. The bound model is kept in
 * videoModel; a click records an event with the video and feed ids and then opens the detail page.
 * That page is a circle feed page when circleId is non-zero and the native feed detail route
 * otherwise; nothing opens when referenceId is empty.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.PersonalVideoModel;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.ImageScaleUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频流卡片
 */
public class VideoFeedViewHolder extends HomeCardViewHolder<PersonalVideoModel> {
    private WdImageView coverImage;
    private TextView titleView;
    private TextView userNameView;
    private WdImageView userLogo;
    private View itemRoot;
    private TextView viewNumView;
    /**
     * Latest model from bindItem; the click path reads it.
     */
    private PersonalVideoModel videoModel;

    public VideoFeedViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public void bindViews(View self) {
        coverImage = self.findViewById(R.id.image);
        titleView = self.findViewById(R.id.title);
        itemRoot = self.findViewById(R.id.item_root);
        userLogo = self.findViewById(R.id.user_logo);
        userNameView = self.findViewById(R.id.user_name);
        viewNumView = self.findViewById(R.id.view_num);
    }


    @Override
    public void bindItem(int position, View itemView, ViewGroup parent, PersonalVideoModel model) {
        // A null model or feed returns early, leaving the views from an earlier bind in place.
        if (model == null || model.feed == null) {
            return;
        }

        videoModel = model;
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);

        String thumb;
        // A GIF cover is passed through ImageScaleUtil.normalizeUrl first; a plain cover URL is
        // used as it is.
        if (!TextUtils.isEmpty(model.feed.gifCover)) {
            thumb = ImageScaleUtil.normalizeUrl(model.feed.gifCover);
        } else {
            thumb = model.feed.coverUrl;
        }
        // The ratio comes from the same URL that is loaded next.
        coverImage.setAspectRatio(getCoverRatio(thumb));
        coverImage.load(thumb);
        if (!TextUtils.isEmpty(model.feed.videoDescription)) {
            titleView.setText(CommonUtil.removeWhitespace(model.feed.videoDescription));
        } else {
            titleView.setText(model.feed.itemName);
        }
        userLogo.load(model.feed.getFinalLogoStr());
        userNameView.setText(model.feed.getFinalNameStr());
        viewNumView.setText(String.format("%s", CommonUtil.formatCount(model.feed.videoPlayNum)));


        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackVideoClick();
                openDetail();
            }
        });
    }

    /**
     * Clamps the ratio read from the URL: 2.0 becomes 1.4, 0.3 becomes 0.6, and 1.0 stays as it
     * is.
     */
    private float getCoverRatio(String coverUrl) {
        float ratio = ImageScaleUtil.getAspectRatio(coverUrl);
        if (ratio > 1.4f) {
            ratio = 1.4f;
        } else if (ratio < 0.6f) {
            ratio = 0.6f;
        }
        return ratio;
    }

    private void openDetail() {
        if (videoModel == null || videoModel.feed == null) return;
        // An empty referenceId skips navigation, even for the circle branch, which does not use
        // it.
        if (!TextUtils.isEmpty(videoModel.feed.referenceId)) {
            if (videoModel.feed.circleId != 0) {
                // The circle page gets circleId, the feed's id field rather than referenceId, and
                // videoAuthorId.
                StringBuffer targetUrl = new StringBuffer()
                        .append("https://h5.marketplace.example/m/circle-h5/?showTitle=0&transparentStatusBar=1&x5webview=0#/feed-detail?showCircleEntryCard=true")
                        .append("&")
                        .append("circleId=").append(videoModel.feed.circleId)
                        .append("&")
                        .append("feedId=").append(videoModel.feed.id)
                        .append("&")
                        .append("authorId=").append(videoModel.feed.videoAuthorId);
                Nav.from(AppUtil.getAppContext()).toUri(targetUrl.toString());
            } else {
                // The native route takes referenceId as feedId and adds authorId only when it is
                // not null.
                Map<String, String> params = new HashMap<>();
                if (videoModel.feed.videoAuthorId != null) {
                    params.put("authorId", videoModel.feed.videoAuthorId);
                }
                params.put("feedId", videoModel.feed.referenceId);
                WDBRoute.navToFeedDetail(AppUtil.getAppContext(), params);
            }

        }

    }

    /**
     * Runs before openDetail. A failed put is only printed, and the event is still sent.
     */
    private void trackVideoClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("videoId", videoModel.feed.videoId);
            jsonObject.put("entityId", videoModel.feed.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WDUT.trackClickEvent("video_tab_video", jsonObject);
    }
}
