/*
 * Renders a feed card made of a rich text line and a grid of up to nine images. bindData records
 * the ids, fills the image grid and builds the text from lottery entries, then interaction tags,
 * then linkified body text, all in one SpannableStringBuilder. Taps on the text spans go to
 * openFeedDetail, which opens the forwarded feed's detail page. After setVideoDateInfo has been
 * called, it opens the video's H5 page instead. Both paths report click events before navigating.
 * Image taps open the image viewer at the tapped position.
 */
package com.jalnelix.android.wdb.homepage.view.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.LotteryInfoBean;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;
import com.jalnelix.android.wdb.homepage.model.TagBean;
import com.jalnelix.android.wdb.homepage.util.LinkifyUtil;
import com.jalnelix.android.wdb.homepage.view.ImageGridLayout;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字、图片卡片
 */
public class FeedChildTextImgView extends BaseFeedView {

    private TextView contentView;
    private ImageGridLayout imageGrid;
    /**
     * This is the card's own id, read by image-click and detail tracking, and it is overwritten on
     * every bindData.
     */
    private String feedId;
    /**
     * Both text spans pass this to openFeedDetail, so it becomes the feedId in the detail URI.
     */
    private String forwardFeedId;
    private String authorId;
    // 几个视频卡存在该卡中，用此区分
    private PersonalCommonFeedBean videoFeedBean;
    /**
     * This is set only by setVideoDateInfo and never cleared, so once a view is marked as a video
     * card, every later text tap takes the video path.
     */
    private boolean isVideo = false;

    public FeedChildTextImgView(Context context) {
        super(context);
    }

    public FeedChildTextImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedChildTextImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initViews() {
        contentView = rootView.findViewById(R.id.tv_child_feed_content);
        imageGrid = rootView.findViewById(R.id.iv_child_image_grid);
        imageGrid.setOnImageClickListener(new ImageGridLayout.ImageClickListener() {
            @Override
            public void onImageClick(ArrayList<String> imageUrls, int position) {
                // The capacity hint of two matches the two keys. The ids are read at tap time, so
                // they reflect the latest bindData.
                Map<String, Object> clickExtra = new NullMap<String, Object>(2);
                clickExtra.put("feedId", feedId);
                clickExtra.put("forwardFeedId", forwardFeedId);
                WDUT.trackClickEvent("fowardPicClick", clickExtra);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("listUrl", imageUrls);
                bundle.putInt("position", position);
                // The tapped list and index travel in the Bundle to the image viewer route.
                WDBRoute.commentImage(imageGrid.getContext(), bundle);
            }
        });
    }

    /**
     * 绑定content、图片
     */
    public void bindData(String content, List<String> images, List<TagBean> tags, List<LotteryInfoBean> lotteries,
                         String forwardFeedId, String author, String feedId) {
        this.forwardFeedId = forwardFeedId;
        this.feedId = feedId;
        this.authorId = author;

        ArrayList<String> imagesList = new ArrayList<>();
        // 最多显示九张
        final int size = Math.min(9, images == null ? 0 : images.size());
        // size is the image count capped at nine, so for 12 images only indices 0 to 8 are copied.
        // A null or empty list hides the grid instead.
        if (images != null && !images.isEmpty()) {
            for (int i = 0; i < size; i++) {
                imagesList.add(images.get(i));
            }
            imageGrid.setImageUrls(imagesList);
            imageGrid.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.GONE);
        }

        // Empty content hides the whole text view, so tags and lotteries are not shown either when
        // there is no body text.
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            bindText(content, tags, lotteries, author);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定几个视频展示样式卡片
     */
    public void setVideoDateInfo(PersonalCommonFeedBean feedBean) {
        // This only stores the bean. The choice of the video branch happens later, when a text
        // span is tapped.
        isVideo = true;
        videoFeedBean = feedBean;
    }

    /**
     * 绑定文字
     */
    private void bindText(final String text, final List<TagBean> tags, final List<LotteryInfoBean> lotteries, final String author) {
        // A fresh builder on each bind keeps old spans from carrying over. The order of lotteries,
        // then tags, then text fixes the offset where each part's spans start.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // 抽奖
        appendLotteries(builder, lotteries, author);
        // tag话语
        appendTags(builder, tags, author);
        if (!TextUtils.isEmpty(text)) {
            // Mention spans are blue and spans from createSpan are gray, but both open the same
            // detail page through openFeedDetail.
            builder.append(LinkifyUtil.linkify(text, new LinkifyUtil.MentionSpanFactory() {
                @Override
                public ClickableSpan createMentionSpan(String nickName, LinkifyUtil.MentionMatch matchData) {
                    return new BlueClickSpan();
                }

                @Override
                public ClickableSpan createSpan() {
                    return new GrayClickSpan();
                }
            }));
        }
        contentView.setText(builder);
    }

    /**
     * 添加互动tag
     */
    private void appendTags(SpannableStringBuilder builder, List<TagBean> tags, final String author) {
        // Null or empty tags append nothing, not even the separator.
        if (tags == null || tags.size() == 0) {
            return;
        }
        // The builder is new in bindText, so this space is added only when lottery text came
        // first.
        if (builder.length() > 0) {
            builder.append(" ");
        }
        int start = builder.length();
        for (TagBean tag : tags) {
            String name = tag.tagName;
            name = String.format("#%s", name);
            // All whitespace is stripped after the hash is added, so a tag named "new arrival"
            // shows as "#newarrival". A null tagName formats as "#null".
            name = name.replaceAll("\\s*", "");
            builder.append(name);
            // 分割tag
            builder.append(" ");

            // Only the tag text is colored, not its trailing space. For a first tag "#ab" at
            // offset 0, the span covers 0 to 3.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4A90E2"))
                    , start, start + name.length(), 17);

            // This skips the tag and its trailing space, so the next tag starts at 4 in that
            // example. start must stay in step with what was appended.
            start += name.length() + 1;
        }
    }

    /**
     * 抽奖左边加image
     */
    private void appendLotteries(SpannableStringBuilder builder, List<LotteryInfoBean> lotteries, final String author) {
        if (lotteries == null || lotteries.size() == 0) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(" ");
        }
        int start = builder.length();
        for (LotteryInfoBean lottery : lotteries) {
            String name = lottery.title;
            String url = lottery.url;
            // Entries missing a title or url are skipped before anything is appended, so start
            // stays aligned for the next entry.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
                continue;
            }
            // Each entry is laid out as three spaces, the title, then one space. The first two
            // spaces carry the icon, and the third leaves a gap before the clickable title.
            builder.append("   ").append(name).append(" ");
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.wdb_homepage_icon_lottery);
            // The ImageSpan measures and draws the drawable from its bounds, so they must be set
            // to the intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    // 基线对齐时把图标底部画在基线上
                    if (mVerticalAlignment == ALIGN_BASELINE) {
                        Drawable iconDrawable = getDrawable();
                        canvas.save();
                        // This puts the icon's bottom on baseline y. With a bounds bottom of 40
                        // and a baseline of 100, the icon is drawn from 60 down to 100.
                        int transY = y - iconDrawable.getBounds().bottom;
                        canvas.translate(x, transY);
                        iconDrawable.draw(canvas);
                        canvas.restore();
                    } else {
                        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                    }
                }
            };
            builder.setSpan(imageSpan, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            LinkifyUtil.UrlClickSpan urlClickSpan = new LinkifyUtil.UrlClickSpan(url, author);
            // Only the title is clickable. For title "Win" starting at 0, the icon covers 0 to 2
            // and the link covers 3 to 6.
            builder.setSpan(urlClickSpan, start + 3, start + 3 + name.length(), 17);
            // This moves past the title and its trailing space, giving 7 in that example.
            start = start + 3 + name.length() + 1;
        }
    }

    /**
     * 上传视频卡片有自己的详情页
     */
    private void openFeedDetail(String feedId, String authorId) {
        // Video cards skip the forward-detail route entirely, including its id check and tracking.
        if (isVideo) {
            openVideoDetail();
            return;
        }
        // 跳转转发详情
        if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(authorId)) {
            // The tracked feedId is the card's own id, while the URI below uses the forwardFeedId
            // passed in by the spans.
            Map<String, Object> detailExtra = new NullMap<String, Object>();
            detailExtra.put("feedId", FeedChildTextImgView.this.feedId);
            detailExtra.put("authorId", authorId);
            if (videoFeedBean != null) {
                detailExtra.put("cardType", 1051);
                detailExtra.put("forwardFeedId", videoFeedBean.feedId);
                detailExtra.put("circleId", String.valueOf(videoFeedBean.circleId));
                if (videoFeedBean.voteInfo != null) {
                    detailExtra.put("voteId", String.valueOf(videoFeedBean.voteInfo.id));
                }
                if (videoFeedBean.itemList != null && videoFeedBean.itemList.size() > 0) {
                    detailExtra.put("isItem", "1");
                } else {
                    detailExtra.put("isItem", "0");
                }
            }
            WDUT.trackClickEvent("waterfall_card", detailExtra);

            // The ids are joined into the deep link unencoded and opened through the app context.
            StringBuffer buffer = new StringBuffer();
            buffer.append("weidianbuyer://wdb/feed_detail?").append("feedId=").append(feedId)
                    .append("&authorId=").append(authorId);
            Nav.from(AppUtil.getAppContext()).toUri(buffer.toString());
        }
    }

    /**
     * 打开video详情页
     */
    private void openVideoDetail() {
        // Nothing is tracked or opened unless a bean with a non-empty feedId has been bound.
        if (videoFeedBean == null || TextUtils.isEmpty(videoFeedBean.feedId)) {
            return;
        }
        Map<String, Object> detailExtra = new NullMap<String, Object>();
        detailExtra.put("feedId", FeedChildTextImgView.this.feedId);
        detailExtra.put("authorId", authorId);
        if (videoFeedBean != null) {
            detailExtra.put("cardType", 1051);
            detailExtra.put("forwardFeedId", videoFeedBean.feedId);
            detailExtra.put("circleId", String.valueOf(videoFeedBean.circleId));
            if (videoFeedBean.voteInfo != null) {
                detailExtra.put("voteId", String.valueOf(videoFeedBean.voteInfo.id));
            }
            if (videoFeedBean.itemList != null && videoFeedBean.itemList.size() > 0) {
                detailExtra.put("isItem", "1");
            } else {
                detailExtra.put("isItem", "0");
            }
        }
        WDUT.trackClickEvent("waterfall_card", detailExtra);
        // Tracking happens before the URL check, so the click is still reported when the video has
        // no detail URL.
        trackVideoClick(1);
        if (TextUtils.isEmpty(videoFeedBean.videoFeedUrl)) {
            return;
        }
        // Both stream URLs are encoded so they stay intact as query values. A null URL comes back
        // from encodeUrl as null and is appended as the text "null".
        StringBuffer buffer = new StringBuffer(videoFeedBean.videoFeedUrl)
                .append("&videoUrl=")
                .append(encodeUrl(videoFeedBean.videoUrl))
                .append("&f20Url=")
                .append(encodeUrl(videoFeedBean.videoUrlF20));
        HybridClient.toStaticH5(AppUtil.getAppContext(), buffer.toString());
    }

    /**
     * 点击统计
     */
    private void trackVideoClick(int type) {
        // One payload is built and sent under two event names. A JSONException is only printed,
        // and the keys already put are still sent.
        JSONObject param = new JSONObject();
        try {
            param.put("authorId", videoFeedBean.authorId);
            param.put("feedId", videoFeedBean.feedId);
            param.put("videoId", videoFeedBean.videoId);
            param.put("entityId", "");
            param.put("type", type + "");
            param.put("cardType", videoFeedBean.frontType);
            param.put("circleId", String.valueOf(videoFeedBean.circleId));
            if (videoFeedBean.voteInfo != null) {
                param.put("voteId", String.valueOf(videoFeedBean.voteInfo.id));
            }
            if (videoFeedBean.itemList != null && videoFeedBean.itemList.size() > 0) {
                param.put("isItem", "1");
            } else {
                param.put("isItem", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("seller_tab_video", param);
        WDUT.trackClickEvent("waterfall_card", param);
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
        return R.layout.wdb_homepage_child_feed_text_img;
    }

    /**
     * 提到某个人时的点击回调
     */
    private class BlueClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            openFeedDetail(forwardFeedId, authorId);
        }

        /**
         * Mention text is drawn blue with no underline, replacing ClickableSpan's default link
         * look.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // 设置文字颜色
            ds.setColor(Color.parseColor("#FF4A90E2"));
            // 设置下划线
            ds.setUnderlineText(false);
        }
    }

    /**
     * 普通文字的点击回调
     */
    private class GrayClickSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            openFeedDetail(forwardFeedId, authorId);
        }

        /**
         * This matches the mention span except for a dark gray color, so body text looks plain
         * while staying tappable.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // 设置文字颜色
            ds.setColor(Color.parseColor("#FF333333"));
            // 设置下划线
            ds.setUnderlineText(false);
        }
    }
}
