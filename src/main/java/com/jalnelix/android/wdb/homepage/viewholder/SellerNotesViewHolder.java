/*
 * Binds a seller-note card on a profile feed: author name and logo, relative time, view count,
 * post text with a fixed fallback, and a note row made of a shop-note icon, the note content and
 * an optional image. A tap anywhere on the card logs "seller_icon_note" and opens the note's
 * target URL as a static H5 page, using the model saved by the latest bind. The more button opens
 * a bottom dialog offering delete to the host and report to others. Delete calls deleteFeed, and a
 * successful response asks the FeedActionListener to remove the card.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BottomAction;
import com.jalnelix.android.wdb.homepage.model.DeleteFeedRes;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;
import com.jalnelix.android.wdb.homepage.model.SellerNotesFeedModel;
import com.jalnelix.android.wdb.homepage.util.CenteredImageSpan;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.homepage.view.BottomDialog;
import com.weidian.wdimage.imagelib.view.WdImageView;
import homepage.api.HomeApi;
import homepage.feed.FeedActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerNotesViewHolder extends HomeCardViewHolder<SellerNotesFeedModel> {

    private WdImageView userIcon;
    private TextView userName;
    private TextView timeView;
    private ImageView moreButton;
    private TextView contentView;
    private TextView viewCountView;
    private View actionView;
    private TextView praiseContent;
    private WdImageView praiseImage;
    /**
     * Set by bind and read by openShop from the card-wide listener, which is registered once in
     * bindViews.
     */
    private SellerNotesFeedModel model;
    FeedActionListener listener;

    public SellerNotesViewHolder(View root, FeedActionListener clickListener) {
        super(root);
        this.listener = clickListener;
        bindViews(root);
    }

    public void bindViews(View root) {
        userIcon = root.findViewById(R.id.iv_user_icon);
        userName = root.findViewById(R.id.tv_user_title);
        timeView = root.findViewById(R.id.tv_time);
        moreButton = root.findViewById(R.id.iv_more);
        contentView = root.findViewById(R.id.feed_content);
        viewCountView = root.findViewById(R.id.tv_view_num);
        actionView = root.findViewById(R.id.ll_action);
        praiseContent = root.findViewById(R.id.praise_content);
        praiseImage = root.findViewById(R.id.praise_image);

        // Registered once per holder rather than per bind, so it works from the current model
        // field instead of a captured item.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShop();
            }
        });
    }

    @Override
    public void bind(final int position, final View root, ViewGroup parent, final SellerNotesFeedModel item) {
        // Cards without a feed or referenceInfo are left untouched; the note row below and
        // openShop both read referenceInfo.
        if (item.feed == null || item.feed.referenceInfo == null) {
            return;
        }
        this.model = item;
        setPositionIndex(position);
        setTabIdAndCardType(item.frontType, item.cardId);
        final PersonalCommonFeedBean personalCommonFeedBean = item.feed;
        if (TextUtils.isEmpty(personalCommonFeedBean.feedContent)) {
            // Fallback text used when the post has no text of its own.
            contentView.setText("发布了店长笔记");
        } else {
            contentView.setText(personalCommonFeedBean.feedContent);
        }
        // The action row is hidden on every card of this type.
        actionView.setVisibility(View.GONE);

        PersonalCommonFeedBean.ReferenceInfo info = personalCommonFeedBean.referenceInfo;
        if (TextUtils.isEmpty(info.imgUrl)) {
            praiseImage.setVisibility(View.GONE);
        } else {
            praiseImage.setVisibility(View.VISIBLE);
            praiseImage.load(info.imgUrl);
        }

        // Bounds are set to the intrinsic size so the span can measure the icon.
        Drawable d = AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_homepage_ic_shop_note);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        CenteredImageSpan centeredImageSpan = new CenteredImageSpan(d);
        // The first character is a placeholder that the centered image span draws over; the space
        // separates the icon from the note content.
        String str = "图 " + info.content;
        SpannableString spanStr = new SpannableString(str);
        spanStr.setSpan(centeredImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        praiseContent.setText(spanStr);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(item);
            }
        });


        // A count of 0 or less hides the label. A positive count is formatted by
        // CommonUtil.formatCount and followed by the views suffix.
        if (personalCommonFeedBean.viewCount > 0) {
            viewCountView.setVisibility(View.VISIBLE);
            viewCountView.setText(String.format("%s次浏览", CommonUtil.formatCount(personalCommonFeedBean.viewCount)));
        } else {
            viewCountView.setVisibility(View.GONE);
        }
        // When set, the label is computed against the clock at bind time.
        if (personalCommonFeedBean.showTime != 0) {
            long time = personalCommonFeedBean.showTime;
            long now = System.currentTimeMillis();
            timeView.setText(CommonUtil.getRelativeTime(now, time));
        }

        // Author name and logo are updated only when authorInfo is present.
        if (item.feed.authorInfo != null) {
            userName.setText(item.feed.authorInfo.userName);
            userIcon.load(item.feed.authorInfo.userLogo);
        }

    }

    /**
     * The first action, code 1, is labelled delete for the host and report for others; a second
     * action has code 2. Only the delete label calls deleteFeed, and every choice dismisses the
     * dialog.
     */
    private void showMoreDialog(final SellerNotesFeedModel item) {
        List<BottomAction> actions = new ArrayList<>();
        if (item.isHost) {
            actions.add(new BottomAction("删除", 1));
        } else {
            actions.add(new BottomAction("举报", 1));
        }
        actions.add(new BottomAction("", 2));
        final BottomDialog dialog = new BottomDialog();
        dialog.setActions(actions);
        dialog.show(((FragmentActivity) (itemView.getContext())).getSupportFragmentManager(), "bottomDialog");
        dialog.setListener(new BottomDialog.ActionListener() {
            @Override
            public void onActionClick(BottomAction action, int position) {
                if (action.action == "删除") {
                    deleteFeed(item);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed() {

            }
        });
    }

    private void deleteFeed(final SellerNotesFeedModel item) {
        // The request names the feed by feedId and its authorId.
        Map<String, String> params = new HashMap<>(2);
        params.put("feedId", item.feed.feedId);
        params.put("authorId", item.feed.authorId);

        ThorManager.getInstance().getService(HomeApi.class).deleteFeed(params, new ThorCallback<DeleteFeedRes>() {

            @Override
            public void onSuccess(ThorStatus state, DeleteFeedRes resultObj) {
                handleResult(state, resultObj);
            }

            // A helper inside the callback, not an override. Success needs a non-null response
            // with success true; the card is then removed without a toast, and any other response
            // shows the failure toast.
            public void handleResult(ThorStatus state, DeleteFeedRes result) {
                if (result != null && result.success) {
                    listener.removeFeed(item);
                } else {
                    ToastManager.appDefaultToast(Globals.getApplication(), "删除失败");
                }
            }


            @Override
            public void onFailure(ThorException me) {
                // Transport or server failures show the exception's message text.
                ToastManager.appDefaultToast(Globals.getApplication(), me.getMessage());
            }
        });
    }

    private void openShop() {
        // Does nothing until a bind has stored a model with a feed and referenceInfo.
        if (model == null || model.feed == null || model.feed.referenceInfo == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // The tracking event carries the shop id under the "authorId" key, together with the
            // feed id.
            obj.put("authorId", model.feed.shopId);
            obj.put("feedId", model.feed.feedId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("seller_icon_note", obj);
        HybridClient.toStaticH5(AppUtil.getAppContext(), model.feed.referenceInfo.targetUrl);
    }
}
