/*
 * Shows one feed card for a short video: a looping player when the bean has a video URL, otherwise
 * a static cover, plus title, author and a like counter. bindData copies the bean's like state
 * into the favored and favorNum fields. toggleFavor flips those fields, redraws the counter,
 * reports the change through FavorHelper and writes the new values back into the bean, so a later
 * rebind of the same bean shows the updated state. A tap on the card opens the full video list
 * route and logs a click event. bindViews must assign itemRoot before initPlayer runs, because
 * initPlayer configures it.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Color;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.helper.LoginHelper;
import com.jalnelix.android.wdb.business.common.video.CommonVideoView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CommonVideoBean;
import com.jalnelix.android.wdb.homepage.model.PersonalVideoModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.FavorHelper;
import com.jalnelix.android.wdb.homepage.view.EmptyPanel;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.weidian.wdimage.imagelib.view.WdImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoViewHolder extends HomeCardViewHolder<PersonalVideoModel> {

    private CommonVideoView videoPlayer;
    private TextView titleView;
    private RelativeLayout itemRoot;
    private WdImageView userLogo;
    private TextView userName;
    private WdImageView praiseIcon;
    private TextView praiseText;
    private CommonVideoBean feed;
    private Handler handler;
    private boolean favored;
    private long favorNum;
    private WdImageView coverImage;

    public ShortVideoViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public void bindViews(View container) {
        videoPlayer = container.findViewById(R.id.video_player_view);
        titleView = container.findViewById(R.id.title);
        itemRoot = container.findViewById(R.id.item_root);
        userLogo = container.findViewById(R.id.user_logo);
        userName = container.findViewById(R.id.user_name);
        praiseIcon = itemView.findViewById(R.id.praise_icon);
        praiseText = itemView.findViewById(R.id.praise_text);
        coverImage = itemView.findViewById(R.id.image);
        initPlayer();
    }

    @Override
    public void bindData(int pos, View parent, ViewGroup container, PersonalVideoModel model) {
        // With a null model or feed the views are left as they were from any earlier bind.
        if (model == null || model.feed == null) {
            return;
        }
        setPositionIndex(pos);
        setTabIdAndCardType(model.frontType, model.cardId);
        this.feed = model.feed;
        // With a video URL the player gets both the video and cover URIs and the separate cover
        // image is hidden. Without one, only the cover image is shown.
        if (!TextUtils.isEmpty(this.feed.videoUrl)) {
            videoPlayer.setDataSource(Uri.parse(this.feed.videoUrl), Uri.parse(this.feed.coverUrl));
            coverImage.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.load(this.feed.coverUrl);
        }

        // An empty description falls back to the item name.
        if (!TextUtils.isEmpty(this.feed.videoDescription)) {
            titleView.setText(this.feed.videoDescription);
        } else {
            titleView.setText(this.feed.itemName);
        }
        userLogo.load(this.feed.getFinalLogoStr());
        userName.setText(this.feed.getFinalNameStr());
        // Taken from the bean so that toggleFavor flips from the state the server reported.
        favored = this.feed.isFavorVideo;
        if (favored) {
            praiseIcon.setSelected(true);
            praiseText.setTextColor(Color.parseColor("#F2263F"));
        } else {
            praiseIcon.setSelected(false);
            praiseText.setTextColor(Color.parseColor("#333333"));
        }
        favorNum = this.feed.videoFavorNum;
        String favorCount = "";
        // A count of zero or less shows empty text rather than "0".
        if (favorNum > 0) {
            favorCount = String.format("%s", CommonUtil.formatCount(favorNum));
        }
        praiseText.setText(favorCount);
        // Listeners are set again on every bind, replacing the ones from an earlier item in this
        // recycled holder.
        itemView.findViewById(R.id.feed_tweet_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClicked();
            }
        });
        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NullMap params = new NullMap<>();
                params.put("videoEntityId", ShortVideoViewHolder.this.feed.id);
                params.put("source", "video_community");
                // The type parameter is sent only when tabInfo exists, converted to a string by
                // the empty-string concatenation.
                if (ShortVideoViewHolder.this.feed.tabInfo != null) {
                    params.put("type", ShortVideoViewHolder.this.feed.tabInfo.type + "");
                }
                RouteUtils.route(AppUtil.getAppContext(), RouteUtils.getRouteURL("full_video_list", params), null, null, null, null);
                // The tracking payload adds adsk and spoor only when they are non-empty. A
                // JSONException is printed and the event is still sent with whatever keys were
                // added.
                JSONObject messageJson = new JSONObject();
                try {
                    messageJson.put("videoId", feed.videoId);
                    messageJson.put("video_url", feed.videoUrl);
                    messageJson.put("itemId", feed.itemId);
                    messageJson.put("entityId", feed.id);
                    messageJson.put("shopId", feed.shopId);
                    if (!TextUtils.isEmpty(ShortVideoViewHolder.this.feed.adsk)) {
                        messageJson.put("adsk", feed.adsk);
                    }
                    if (!TextUtils.isEmpty(ShortVideoViewHolder.this.feed.spoor)) {
                        messageJson.put("spoor", feed.spoor);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDUT.trackClickEvent("Video_location", messageJson);
            }
        });
    }

    private void initPlayer() {
        // Outline clipping needs API 21. The outline is copied from itemRoot's background, so
        // itemRoot must have a background drawable.
        if (Build.VERSION.SDK_INT >= 21) {
            itemRoot.setClipToOutline(true);
            itemRoot.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    view.getBackground().getOutline(outline);
                    outline.setAlpha(0.3f);
                }
            });
        }
        videoPlayer.setLooping(true);
        videoPlayer.getDefaultLogicController().setPlayUnique(true);
        // A disabled EmptyPanel replaces the player's media panel.
        EmptyPanel emptyPanel = new EmptyPanel(AppUtil.getAppContext());
        emptyPanel.setEnabled(false);
        videoPlayer.setMediaPanel(emptyPanel);
    }

    private void onLikeClicked() {
        // The event is logged before the toggle, so type "0" means the user is removing a like and
        // "1" means adding one.
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("videoId", feed.videoId);
            messageJson.put("video_url", feed.videoUrl);
            messageJson.put("entityId", feed.id);
            messageJson.put("itemId", feed.itemId);
            messageJson.put("shopId", feed.shopId);
            messageJson.put("type", favored ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("thumbs-up", messageJson);

        // Created once and reused. It is handed to LoginHelper.checkLogin, and any message it
        // receives runs toggleFavor.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    toggleFavor();
                }
            };
        }
        // A video with an empty videoId is logged but never toggled, and checkLogin is then not
        // called because of the short-circuit. When checkLogin returns true the toggle happens at
        // once.
        if (!TextUtils.isEmpty(feed.videoId) && LoginHelper.checkLogin(AppUtil.getAppContext(), handler) ) {
            toggleFavor();
        }
    }

    /**
     * Each call moves the count by one in the direction of the new state. Example: liked with 12
     * becomes unliked with 11, and unliked with 0 becomes liked with 1. Going from 1 to 0 shows an
     * empty counter.
     */
    public void toggleFavor() {
        if (favored) {
            favored = false;
            favorNum = favorNum - 1;
            praiseIcon.setSelected(favored);
            praiseText.setTextColor(Color.parseColor("#333333"));
            reportFavor(false);
            feed.isFavorVideo = false;
        } else {
            favored = true;
            favorNum = favorNum + 1;
            praiseIcon.setSelected(favored);
            praiseText.setTextColor(Color.parseColor("#F2263F"));
            reportFavor(true);
            feed.isFavorVideo = true;
        }
        // Written back so the bean, not just this holder, keeps the new count.
        feed.videoFavorNum = favorNum;
        String favorCount = "";
        if (favorNum > 0) {
            favorCount = String.format("%s", CommonUtil.formatCount(favorNum));
        }
        praiseText.setText(favorCount);
    }

    /**
     * Sends the new state with the entity id and the video author's id.
     */
    private void reportFavor(boolean favor) {
        FavorHelper.getInstance().favorVideo(favor, feed.id, feed.videoAuthorId);
    }

}
