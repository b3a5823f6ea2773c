/*
 * Binds a profile feed card that shows a comment on a post. The first comment's author, its text
 * with emoticons, and its scaled picture fill the top of the card. The commented post's text and
 * first image fill a tappable block below, which logs an "interact_card" event and opens the
 * post's video feed link. For the host, the more button opens a bottom dialog whose remove choice
 * calls deleteComment. That method asks the server to cancel the interaction and, on a true
 * result, tells the FeedActionListener to drop the card. setFeedContent builds the post text from
 * lottery links, tag links and the linkified description, in that order.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.nav.Nav;
import com.fenvolin.weidian.buyer.util.LogUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.emojicontainer.util.EmoticonDisplayUtil;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.text.MoreTextView;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BottomAction;
import com.jalnelix.android.wdb.homepage.model.LotteryInfoBean;
import com.jalnelix.android.wdb.homepage.model.PersonalInteractModel;
import com.jalnelix.android.wdb.homepage.model.TagBean;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.util.ImageScaleUtil;
import com.jalnelix.android.wdb.homepage.util.LinkifyUtil;
import com.jalnelix.android.wdb.homepage.view.BottomDialog;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.view.WdImageView;
import homepage.api.HomeApi;
import homepage.links.LotteryLinkSpan;
import homepage.links.TagLinkSpan;
import homepage.links.UrlLinkSpan;
import homepage.feed.FeedActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInteractViewHolder extends HomeCardViewHolder<PersonalInteractModel> {

    private WdImageView userIcon;
    private TextView userTitle;
    private TextView timeView;
    private ImageView moreButton;
    private MoreTextView contentView;
    private WdImageView commentImage;

    private View praiseView;
    private TextView praiseContent;
    private WdImageView praiseImage;
    /**
     * Replaced on every successful bind; the click listeners set up in bind capture the item
     * parameter directly rather than reading this field.
     */
    private PersonalInteractModel model;
    /**
     * Receives removeFeed after a successful deletion; the dialog only starts a deletion when this
     * is non-null.
     */
    FeedActionListener listener;


    public PersonalInteractViewHolder(View root, FeedActionListener clickListener) {
        super(root);
        this.listener = clickListener;
        bindViews(root);
    }

    public void bindViews(View root) {
        userIcon = root.findViewById(R.id.iv_user_icon);
        userTitle = root.findViewById(R.id.tv_user_title);
        timeView = root.findViewById(R.id.tv_time);
        moreButton = root.findViewById(R.id.iv_more);
        contentView = root.findViewById(R.id.tv_content);
        contentView.getShowTextView().setOpenRegionUrl(false);
        commentImage = root.findViewById(R.id.iv_comment);

        praiseView = root.findViewById(R.id.praise_view);
        praiseContent = root.findViewById(R.id.praise_content);
        praiseImage = root.findViewById(R.id.praise_image);
    }

    @Override
    public void bind(int position, final View root, ViewGroup parent, final PersonalInteractModel item) {
        // Returns before touching any view, so a card without a feed keeps whatever an earlier
        // bind put on screen.
        if (item == null || item.feed == null) {
            return;
        }
        model = item;
        setTabIdAndCardType(item.frontType, item.cardId);
        // Only the host gets the more button and its delete dialog; for everyone else it is
        // hidden.
        if (item.isHost) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(item);
                }
            });
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        // A showTime of 0 means no time, and the text is cleared. Otherwise the label is computed
        // once against the clock at bind time and does not refresh while the card stays on screen.
        if (item.feed.feed.showTime != 0) {
            long time = item.feed.feed.showTime;
            long now = System.currentTimeMillis();
            timeView.setText(CommonUtil.getRelativeTime(now, time));
        } else {
            timeView.setText("");
        }
        // Only the first comment is shown. With no comments, its text and picture are hidden, but
        // the author icon and title are left as they are.
        if (item.feed.feed.comments != null && item.feed.feed.comments.size() > 0) {
            final PersonalInteractModel.CommentsBean bean = item.feed.feed.comments.get(0);
            userIcon.load(bean.authorInfo.authorLogo);
            userTitle.setText(bean.authorInfo.authorName);
            if(!TextUtils.isEmpty(bean.content)) {
                SpannableString spannableString;
                // Emoticon parsing runs only when the content holds emoticon codes; the emoticon
                // size is the text view's text size, so the images match the glyph height.
                if(EmoticonDisplayUtil.Companion.hasEmojiContent(AppUtil.getAppContext(), bean.content)){
                    spannableString = EmoticonDisplayUtil.Companion.getEmoticonContent(AppUtil.getAppContext(), bean.content, 0, (int) contentView.getShowTextView().getTextSize());
                }else {
                    spannableString = new SpannableString(bean.content);
                }
                contentView.setText(spannableString);
                contentView.setVisibility(View.VISIBLE);
            }else {
                contentView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.picUrl)) {
                WdFetcherBuilder builder = WdFetcherBuilder.newBuilderWithString(bean.picUrl);
                // The arithmetic below treats ratio as width divided by height.
                float ratio = getImageRatio(bean.picUrl);
                int w = 0;
                int width = 0;
                int maxWidth = AppUtil.DensityUtil.dip2px(commentImage.getContext(), 128);
                ViewGroup.LayoutParams lp = commentImage.getLayoutParams();
                // w holds the height. Example: maxWidth 256 px (128 dp at density 2) and ratio 2
                // give width 256 and height 128; ratio 0.5 gives height 256 and width 128. The min
                // calls keep both sides within maxWidth.
                if (ratio > 1) { // 宽图：宽度取最大值，按比例算高度
                    width = maxWidth;
                    w = (int) (width / ratio);
                    w = Math.min(maxWidth, w);
                } else {  // 高图：高度取最大值，按比例算宽度
                    w = maxWidth;
                    width = (int) (maxWidth * ratio);
                    width = Math.min(maxWidth, width);
                }
                // The same size goes to the image fetcher and to the layout params, so the
                // requested bitmap matches the view box.
                builder.setHeight(w);
                builder.setWidth(width);
                lp.height = w;
                lp.width = width;
                LogUtil.getLogger().d("PersonalInteractVH----" + ratio + "--w:" + width + "--h:" + w);
                commentImage.setLayoutParams(lp);
                commentImage.load(builder);
                commentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image viewer route receives a one-item list under the "listUrl" key.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(bean.picUrl);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("listUrl", list);
                        WDBRoute.commentImage(commentImage.getContext(), bundle);
                    }
                });
                commentImage.setVisibility(View.VISIBLE);
            } else {
                commentImage.setVisibility(View.GONE);
            }
        } else {
            contentView.setVisibility(View.GONE);
            commentImage.setVisibility(View.GONE);
        }

        // setFeedContent then replaces this plain text with the span-styled version built from the
        // same description.
        if (!TextUtils.isEmpty(item.feed.feed.feedContent)) {
            praiseContent.setText(item.feed.feed.feedContent);
            // The author id comes from the post's authorInfo, not the comment author, and is
            // handed to every link span.
            setFeedContent(item.feed.feed.feedContent, item.feed.feed.tagInfoList, item.feed.feed.lotteryList, item.feed.authorInfo.authorId);
            praiseContent.setVisibility(View.VISIBLE);
        } else {
            praiseContent.setVisibility(View.GONE);
        }
        // Only the first post image is shown, and only when its url is non-empty.
        if (item.feed.feed.feedImg != null && item.feed.feed.feedImg.size() > 0 && !TextUtils.isEmpty(item.feed.feed.feedImg.get(0).url)) {
            praiseImage.load(item.feed.feed.feedImg.get(0).url);
            praiseImage.setVisibility(View.VISIBLE);
        } else {
            praiseImage.setVisibility(View.GONE);
        }
        // The whole post block follows the same feedContent test as praiseContent, so a post with
        // an image but no text shows nothing of the post.
        if (TextUtils.isEmpty(item.feed.feed.feedContent)) {
            praiseView.setVisibility(View.GONE);
        } else {
            praiseView.setVisibility(View.VISIBLE);
            praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payload holds feedId, cardType, authorId and, when present, the id of
                    // the shown comment. A JSONException leaves the remaining keys out, but the
                    // event is still sent and navigation still happens.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("feedId", item.feed.feed.feedId);
                        jsonObject.put("cardType", item.frontType); //当前Item的类型
                        if (item.feed.feed.comments != null && item.feed.feed.comments.size() > 0) {
                            jsonObject.put("commentId", item.feed.feed.comments.get(0).id); //是哪一条评论
                        }
                        jsonObject.put("authorId", item.feed.authorInfo.authorId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WDUT.trackClickEvent("interact_card", jsonObject);
                    Nav.from(praiseView.getContext()).toUri(item.feed.feed.videoFeedUrl);
                }
            });
        }

    }

    /**
     * Offers a remove action with code 1 and a second action with code 2. Only the remove label
     * starts deleteComment, and only when listener is set; every choice dismisses the dialog.
     */
    private void showDeleteDialog(final PersonalInteractModel item) {
        List<BottomAction> actions = new ArrayList<>();
        actions.add(new BottomAction("从个人主页移除", 1));
        actions.add(new BottomAction("", 2));
        final BottomDialog dialog = new BottomDialog();
        dialog.setActions(actions);
        dialog.show(((FragmentActivity) (itemView.getContext())).getSupportFragmentManager(), "bottomDialog");
        dialog.setListener(new BottomDialog.ActionListener() {
            @Override
            public void onActionClick(BottomAction action, int position) {
                if (action.action == "从个人主页移除" && listener != null) {
                    deleteComment(item);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed() {

            }
        });
    }

    private void deleteComment(final PersonalInteractModel item) {
        // With no comment there is no id to send, so a service-error toast is shown and no request
        // is made.
        if (item.feed.feed.comments == null || item.feed.feed.comments.size() <= 0) {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "服务异常");
            return;
        }

        // Uses the first comment, the same one bind displays.
        final String id = item.feed.feed.comments.get(0).id;

        Map<String, String> params = new HashMap<>(1);
        params.put("commentId", id);

        ThorManager.getInstance().getService(HomeApi.class)
                .cancelCommentInteraction(params, new ThorCallback<Boolean>() {
                    @Override
                    public void onSuccess(ThorStatus status, Boolean result) {
                        handleResult(status, result);
                    }

                    // A helper inside the callback, not a ThorCallback override. Only Boolean.TRUE
                    // counts as success, so both null and false show the failure toast. On success
                    // the card is removed before the toast appears.
                    public void handleResult(ThorStatus state, Boolean result) {
                        if (Boolean.TRUE.equals(result)) {
                            listener.removeFeed(item);
                            ToastManager.appDefaultToast(AppUtil.getAppContext(), "删除成功");
                        } else {
                            ToastManager.appDefaultToast(AppUtil.getAppContext(), "删除失败");
                        }
                    }

                    @Override
                    public void onFailure(ThorException me) {
                        // Transport or server failures pass the exception itself to the toast
                        // manager.
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), me);
                    }
                });
    }


    /**
     * Each append helper adds a separating space only when the builder already has text, so the
     * lottery, tag and description parts are space-joined in that order.
     */
    private void setFeedContent(String feedDesc, List<TagBean> tags, List<LotteryInfoBean> lotteries, final String authorId) {
        SpannableStringBuilder spb = new SpannableStringBuilder();
        appendLotteries(spb, lotteries, authorId);
        appendTags(spb, tags, authorId);

        if (!TextUtils.isEmpty(feedDesc)) {
            spb.append(LinkifyUtil.linkify(feedDesc, "网页链接", new LinkifyUtil.UrlSpanFactory() {
                @Override
                public ClickableSpan createUrlSpan(String url) {
                    return new UrlLinkSpan(url, Color.parseColor("#4A90E2"), authorId,false);
                }

                @Override
                public ClickableSpan createSpan() {
                    // Whatever text LinkifyUtil gives this span is drawn dark grey without
                    // underline, and tapping it does nothing.
                    return new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#333333"));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {

                        }
                    };
                }
            }));
        }
        praiseContent.setText(spb);
    }

    private void appendTags(SpannableStringBuilder spb, List<TagBean> tagInfoList, String authorId) {
        if (tagInfoList == null || tagInfoList.size() == 0) {
            return;
        }
        if (spb.length() > 0) {
            spb.append(" ");
        }
        int start = spb.length();
        for (TagBean tagBean : tagInfoList) {
            // All whitespace is stripped from the whole "#name", so the tag "a b" shows as "#ab".
            // The span still receives the unstripped tagName.
            String content = String.format("#%s", tagBean.tagName).replaceAll("\\s*", "");
            spb.append(content);
            spb.append(" ");
            // The span covers "#name" but not its trailing space, and start then skips both.
            // Example: an empty builder with tags "a b" and "c" gives "#ab #c " with spans [0,3)
            // and [4,6).
            spb.setSpan(new TagLinkSpan(tagBean.redirectUrl, authorId, tagBean.tagName,false), start, start + content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start += content.length() + 1;
        }
    }

    private void appendLotteries(SpannableStringBuilder spb, List<LotteryInfoBean> lotteryList, String authorId) {
        if (lotteryList == null || lotteryList.size() == 0) {
            return;
        }
        if (spb.length() > 0) {
            spb.append(" ");
        }

        int start = spb.length();
        for (LotteryInfoBean lotteryInfoBean : lotteryList) {
            String title = lotteryInfoBean.title;
            String lotteryUrl = lotteryInfoBean.url;
            // Entries missing a title or url add nothing and do not advance start.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(lotteryUrl)) {
                // Each entry is three spaces, the title and one space. The icon span covers the
                // first two spaces, the third is a gap, and the link span covers the title.
                // Example: start 0 and title "Win" give "   Win ", icon [0,2), link [3,6), and the
                // next start is 7.
                spb.append("   ").append(title).append(" ");
                Drawable d = itemView.getContext().getResources().getDrawable(R.drawable.wdb_homepage_icon_lottery);
                // ImageSpan measures its width from the drawable bounds, so they are set to the
                // intrinsic size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan imageSpan = (new ImageSpan(d, ImageSpan.ALIGN_BASELINE) {
                    @Override
                    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                        if (mVerticalAlignment != ALIGN_BASELINE) {
                            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                        } else {
                            Drawable b = getDrawable();
                            canvas.save();
                            int translateY = y - b.getBounds().bottom;
                            canvas.translate(x, translateY);
                            b.draw(canvas);
                            canvas.restore();
                        }
                    }
                });
                spb.setSpan(imageSpan, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                LotteryLinkSpan lotterySpan = new LotteryLinkSpan(lotteryUrl, authorId,false);
                spb.setSpan(lotterySpan, start + 3, start + 3 + title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start += title.length() + 3 + 1;
            }
        }
    }

    /**
     * Delegates to ImageScaleUtil.getAspectRatio, and bind sizes the comment image from the
     * result.
     */
    private float getImageRatio(String picUrl) {
        return ImageScaleUtil.getAspectRatio(picUrl);
    }
}
