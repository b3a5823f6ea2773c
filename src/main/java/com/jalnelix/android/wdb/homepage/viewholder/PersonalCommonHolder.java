/*
 * Renders a waterfall feed card and turns a tap on it into navigation. The card shows an image, an
 * optional top tag and video tag, text, the author and a view count. bindItem keeps the model in
 * commonModel for the click path. onItemClick requires a feedId and records a tracking event. It
 * then opens either videoFeedUrl with extra encoded video parameters, or, through openTargetUrl, a
 * page built from circleId or from the model's targetUrl. getImageRatio limits how tall or wide
 * the image can be.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonModel;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.ImageScaleUtil;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用模型viewholder
 * 混合个人主页
 */

public class PersonalCommonHolder extends HomeCardViewHolder<PersonalCommonModel> {

    private WdImageView topTagView;
    private WdImageView imageView;
    private TextView titleView;
    private View itemRoot;
    private WdImageView userLogoView;
    private TextView userNameView;
    private TextView viewNumView;
    private View videoTagView;

    /**
     * Model from the last bind that got past the null check; the click listener reads it when the
     * click happens.
     */
    private PersonalCommonModel commonModel;

    public PersonalCommonHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void initViews(View itemView) {
        topTagView = (WdImageView) itemView.findViewById(R.id.iv_top_tag);
        imageView = (WdImageView) itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);
        itemRoot = itemView.findViewById(R.id.item_root);
        userLogoView = (WdImageView) itemView.findViewById(R.id.user_logo);
        userNameView = (TextView) itemView.findViewById(R.id.user_name);
        viewNumView = (TextView) itemView.findViewById(R.id.view_num);
        videoTagView = itemView.findViewById(R.id.video_tag);
    }

    @Override
    public void bindItem(final int position, View root, ViewGroup parent, PersonalCommonModel model) {
        // A null model or feed returns before any view is updated.
        if (model == null || model.feed == null) {
            return;
        }
        commonModel = model;
        //置顶标签
        if(!TextUtils.isEmpty(model.feed.userTopIcon)){
            topTagView.load(model.feed.userTopIcon);
            topTagView.setVisibility(View.VISIBLE);
        }else {
            topTagView.setVisibility(View.GONE);
        }

        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        // The image shape follows the ratio found for imgUrl, limited by getImageRatio.
        imageView.setAspectRatio(getImageRatio(model.feed.imgUrl));
        // For frontType 61 the video tag is shown, and gifCover is used instead of imgUrl when it
        // is non-empty.
        if(model.feed.frontType == 61){
            videoTagView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.feed.gifCover)) {
                imageView.load(model.feed.gifCover);
            } else {
                imageView.load(model.feed.imgUrl);
            }
        }else {
            videoTagView.setVisibility(View.GONE);
            imageView.load(model.feed.imgUrl);
        }
        titleView.setText(model.feed.feedContent);

        userLogoView.load(model.feed.userLogo);
        userNameView.setText(model.feed.userName);
        viewNumView.setText(CommonUtil.formatCount(model.feed.viewCount));

        // The listener is replaced on each bind and reads commonModel when clicked rather than
        // capturing this model.
        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });


    }

    /**
     * 个人关注feed点击事件处理
     */
    private void onItemClick() {
        if (commonModel == null || commonModel.feed == null) {
            return;
        }
        // A feed without an id gets neither tracking nor navigation.
        if(TextUtils.isEmpty(commonModel.feed.feedId)){
            return;
        }
        trackCardClick();

        if(!TextUtils.isEmpty(commonModel.feed.videoFeedUrl)){
            // Starts from videoFeedUrl as given; every extra parameter is appended with '&', never
            // '?'.
            StringBuffer buffer = new StringBuffer(commonModel.feed.videoFeedUrl);
            // Each parameter is skipped when its value is empty, or when its name already appears
            // anywhere in videoFeedUrl as a substring.
            if (!TextUtils.isEmpty(commonModel.feed.videoUrl) && !commonModel.feed.videoFeedUrl.contains("videoUrl")) {
                buffer.append("&videoUrl=");
                buffer.append(encodeUrl(commonModel.feed.videoUrl));
            }
            if (!TextUtils.isEmpty(commonModel.feed.videoUrlF20) && !commonModel.feed.videoFeedUrl.contains("f20Url")) {
                buffer.append("&f20Url=");
                buffer.append(encodeUrl(commonModel.feed.videoUrlF20));
            }

            if (!TextUtils.isEmpty(commonModel.feed.authorId) && !commonModel.feed.videoFeedUrl.contains("fromAuthorId")) {
                buffer.append("&fromAuthorId=");
                buffer.append(encodeUrl(commonModel.feed.authorId));
            }

            HybridClient.toStaticH5(AppUtil.getAppContext(), buffer.toString());
        }else{
            openTargetUrl();
        }
    }

    private void openTargetUrl() {
        // This branch applies to frontType 61 with a non-zero circleId. It appends circleId,
        // feedId and authorId, without encoding, to a fixed page address and opens the result
        // through Nav.
        if(commonModel.feed.frontType == 61 && commonModel.feed.circleId != 0){
            StringBuffer circleFeedDetailH5Url = new StringBuffer();
            circleFeedDetailH5Url.append("https://h5.mall.example/m/circle-h5/?showTitle=0&transparentStatusBar=1&x5webview=0#/feed-detail?showCircleEntryCard=true");
            circleFeedDetailH5Url.append("&");
            circleFeedDetailH5Url.append("circleId=");
            circleFeedDetailH5Url.append(commonModel.feed.circleId);
            circleFeedDetailH5Url.append("&");
            circleFeedDetailH5Url.append("feedId=");
            circleFeedDetailH5Url.append(commonModel.feed.feedId);
            circleFeedDetailH5Url.append("&");
            circleFeedDetailH5Url.append("authorId=");
            circleFeedDetailH5Url.append(commonModel.feed.authorId);
            Nav.from(AppUtil.getAppContext()).toUri(circleFeedDetailH5Url.toString());
        }else {
            // In the other branch, the encoded video urls are appended to targetUrl and the longer
            // string is stored back on the model before it is opened.
            if (!TextUtils.isEmpty(commonModel.feed.videoUrl)) {
                commonModel.feed.targetUrl += "&videoUrl=" + encodeUrl(commonModel.feed.videoUrl);
            }
            if (!TextUtils.isEmpty(commonModel.feed.videoUrlF20)) {
                commonModel.feed.targetUrl += "&f20Url=" + encodeUrl(commonModel.feed.videoUrlF20);
            }
            HybridClient.toStaticH5(AppUtil.getAppContext(), commonModel.feed.targetUrl);
        }
    }

    /**
     * 对URL进行编码
     *
     * @param content
     * @return
     */
    private String encodeUrl(String content) {
        String result = content;
        // Null or empty input is returned unchanged, and if UTF-8 encoding fails the raw value is
        // returned. For example, "a b&c" becomes "a+b%26c".
        if(!TextUtils.isEmpty(content)) {
            try {
                result = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * 计算展示图片的宽高比
     * 用于设置imageView的AspectRatio属性
     *
     * @param url
     * @return
     */
    private float getImageRatio(String url) {
        // Clamps the ratio to the range 0.6 to 1.4. For example, 2.0 becomes 1.4 and 0.5 becomes
        // 0.6.
        float aspectRatio = ImageScaleUtil.getAspectRatio(url);
        if (aspectRatio > 1.4f) {
            aspectRatio = 1.4f;
        } else if (aspectRatio < 0.6f) {
            aspectRatio = 0.6f;
        }
        return aspectRatio;
    }

    private void trackCardClick(){
        JSONObject args = new JSONObject();
        try {
            args.put("authorId", commonModel.feed.authorId);
            args.put("feedId", commonModel.feed.feedId);
            args.put("tabType", commonModel.tabType);
            // cardType combines the feed's frontType with getCardType(). If a JSONException occurs
            // it is logged, and the event is still sent.
            args.put("cardType", commonModel.feed.frontType + getCardType());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        WDUT.trackClickEvent("waterfall_card", args);
    }
}
