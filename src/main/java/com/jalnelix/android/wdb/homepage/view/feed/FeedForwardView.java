/*
 * Renders a forwarded post inside an outer feed card from a JSON string. bindFeedJson parses the
 * JSON first as HomeBaseFeedBean, only to read frontType, and then again as PersonalCommonFeedBean
 * to fill the child sections. bindChildren shows the author header and the text and image section,
 * then either the PK view or the vote view, passing feedId, authorId and outFeedId down to them. A
 * tap on the whole card logs a tracking event and then opens either a static H5 page for video
 * posts or the native post detail URI. setOutFeedId has to be called before bindFeedJson, because
 * outFeedId is handed to the children at bind time.
 */
package com.jalnelix.android.wdb.homepage.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.LotteryInfoBean;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;
import com.jalnelix.android.wdb.homepage.model.TagBean;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 转发贴
 */
public class FeedForwardView extends BaseFeedView {

    /**
     * The author header is the only child that hideAllChildren leaves alone; bindFeedJson and
     * bindChildren set its visibility directly.
     */
    FeedChildTopView topView;
    FeedChildTextImgView textImgView;
    FeedChildVideoView videoView;
    FeedChildPkView pkView;
    FeedChildVoteView voteView;
    FeedChildErrorView errorView;
    /**
     * feedId and authorId are copied from the parsed bean in bindFeedJson, and both the click
     * handler and the child views rely on them.
     */
    String feedId;
    String authorId;
    HomeBaseFeedBean baseFeed;
    PersonalCommonFeedBean feedBean;
    String outFeedId;

    public FeedForwardView(Context context) {
        super(context);
    }

    public FeedForwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedForwardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    int getLayoutRes() {
        return R.layout.wdb_homepage_child_feed;
    }

    @Override
    void initViews() {
        topView = (FeedChildTopView) rootView.findViewById(R.id.layoutTopView);
        textImgView = (FeedChildTextImgView) rootView.findViewById(R.id.layoutTextImgView);
        videoView = (FeedChildVideoView) rootView.findViewById(R.id.layoutVideoView);
        pkView = (FeedChildPkView) rootView.findViewById(R.id.layoutPkView);
        voteView = (FeedChildVoteView) rootView.findViewById(R.id.layoutVoteView);
        errorView = (FeedChildErrorView) rootView.findViewById(R.id.layoutErrorView);
        // Starts every content section hidden until bindFeedJson decides which ones to show.
        hideAllChildren();
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map params = new NullMap();
                // With no bound feed an empty map is still tracked.
                if(feedBean != null){
                    params.put("cardType", 1051);
                    params.put("forwardFeedId", feedBean.feedId);
                    params.put("authorId", feedBean.authorId);
                    // The outer post id goes under "feedId", and the forwarded post's id goes
                    // under "forwardFeedId".
                    params.put("feedId", outFeedId);
                    params.put("circleId", String.valueOf(feedBean.circleId));
                    if(feedBean.voteInfo != null){
                        params.put("voteId", String.valueOf(feedBean.voteInfo.id));
                    }

                    if(feedBean.itemList != null && feedBean.itemList.size() > 0){
                        params.put("isItem", "1");
                    }else{
                        params.put("isItem", "0");
                    }
                }
                WDUT.trackClickEvent("waterfall_card",params);

                // Video posts with a videoFeedUrl open in H5; the extra parameters are appended
                // with '&', so they join whatever query videoFeedUrl already carries, and each
                // value is URL-encoded, e.g. a videoUrl of "a b" becomes "a+b".
                if (feedBean != null && !TextUtils.isEmpty(feedBean.videoFeedUrl)) {
                    StringBuffer sb = new StringBuffer(feedBean.videoFeedUrl);
                    sb.append("&videoUrl=").append(encodeUrl(feedBean.videoUrl));
                    if (!TextUtils.isEmpty(feedBean.videoUrlF20)) {
                        sb.append("&f20Url=").append(encodeUrl(feedBean.videoUrlF20));
                    }
                    // 跳转到单帖页
                    HybridClient.toStaticH5(AppUtil.getAppContext(), sb.toString());
                } else {
                    // The native path needs both ids from the last successful parse; without them
                    // the tap only logs tracking.
                    if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(authorId)) {
                        return;
                    }
                    StringBuffer url = new StringBuffer();
                    url.append("weidianbuyer://wdb/feed_detail?").append("feedId=")
                            .append(feedId).append("&authorId=").append(authorId);
                    Nav.from(AppUtil.getAppContext()).toUri(url.toString());
                }
            }
        });
    }

    /**
     * Hides every content section but the author header.
     */
    private void hideAllChildren(){
        textImgView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        pkView.setVisibility(View.GONE);
        voteView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Must be set before bindFeedJson, since the id is captured by the child views during binding.
     */
    public void setOutFeedId(String id){
        outFeedId = id;
    }

    public void bindFeedJson(String json) {
        // Reset first so sections shown by an earlier bind of a reused view do not stay visible.
        hideAllChildren();

        // No JSON at all shows only the error section and also hides the author header.
        if (TextUtils.isEmpty(json)) {
            errorView.setVisibility(VISIBLE);
            topView.setVisibility(GONE);
            return;
        }

        baseFeed = JsonUtil.parse(json, HomeBaseFeedBean.class);
        // On a parse failure everything is left hidden except the header, which keeps its previous
        // visibility.
        if (baseFeed == null) {
            return;
        }

        // frontType 0, 66, 101, 104 and 105 are drawn as a text and image post, 61 as a video
        // post, and any other value shows the error section.
        switch (baseFeed.frontType) {
            case 0:
            case 66:
            case 101:
            case 104:
            case 105:
                // The same JSON is parsed a second time into the full bean that carries content,
                // images, vote and lottery data.
                feedBean = JsonUtil.parse(json, PersonalCommonFeedBean.class);
                if (feedBean != null) {
                    feedId = feedBean.feedId;
                    authorId = feedBean.authorId;
                    textImgView.setVisibility(View.VISIBLE);
                    bindChildren(feedBean,
                            feedBean.userName, feedBean.userLogo, feedBean.feedContent,
                            feedBean.detailImgList, feedBean.voteInfo, feedBean.tagInfoList, feedBean.lotteryList, outFeedId);
                }
                break;
            case 61:
                feedBean = JsonUtil.parse(json, PersonalCommonFeedBean.class);
                if (feedBean != null) {
                    feedId = feedBean.feedId;
                    authorId = feedBean.authorId;

                    videoView.setVisibility(View.VISIBLE);
                    // For video posts the text section is shown only when there is text, and it
                    // also gets the post's date info through setVideoDateInfo.
                    if (TextUtils.isEmpty(feedBean.feedContent)) {
                        textImgView.setVisibility(View.GONE);
                    } else {
                        textImgView.setVisibility(View.VISIBLE);
                        textImgView.setVideoDateInfo(feedBean);
                    }
                    // Passes null images because the video view takes the place of the image grid.
                    bindChildren(feedBean, feedBean.userName, feedBean.userLogo, feedBean.feedContent,
                            null, feedBean.voteInfo, feedBean.tagInfoList, feedBean.lotteryList, outFeedId);
                    videoView.bindData(feedBean, outFeedId);
                }
                break;
            default:
                errorView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 获取帖子内容
     */
    public PersonalCommonFeedBean getFeedModel(){
        return feedBean;
    }

    /**
     * Fills the header and the text section, then picks exactly one of PK or vote when voteInfo
     * exists and hides both otherwise; it reads the feedId and authorId fields, so bindFeedJson
     * sets those first.
     */
    private void bindChildren(PersonalCommonFeedBean feed, String nick, String logo, String content,
                              List<String> imgList, PersonalCommonFeedBean.VoteInfo voteInfo,
                              List<TagBean> tagInfoList,List<LotteryInfoBean> lotteryList,String outFeedId) {
        // 头像、昵称部分
        topView.setVisibility(View.VISIBLE);
        topView.bindUser(logo, nick);
        // 文本、图片部分
        textImgView.bindData(content, imgList, tagInfoList,lotteryList, feedId, authorId,outFeedId);

        // 投票或者PK赛
        if (voteInfo != null) {
            // 投票、PK数据
            if (voteInfo.voteType == 3) {
                // voteType 3 means a PK; the PK view is made visible even when it cannot be bound
                // below.
                pkView.setVisibility(VISIBLE);
                if (voteInfo != null && voteInfo.joinList != null && voteInfo.joinList.size() >= 2) {
                    // A PK needs at least two options, and the first two option texts become its
                    // two sides.
                    pkView.bindPkData(voteInfo.name,
                            voteInfo.joinList.get(0).content, voteInfo.joinList.get(1).content, feedId, authorId);
                    pkView.bindFeed(feed, outFeedId);
                }
            } else {
                // 投票部分
                voteView.setVisibility(VISIBLE);
                // The vote view receives its data and click targets first, then the forwarded post
                // and outer id it uses for tracking.
                voteView.bindVote(voteInfo, feedId, authorId);
                voteView.bindFeed(feed, outFeedId);
            }
        } else {
            voteView.setVisibility(GONE);
            pkView.setVisibility(GONE);
        }
    }

    /**
     * Returns null or empty input unchanged, and on an UnsupportedEncodingException returns the
     * raw url.
     */
    private String encodeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }
}
