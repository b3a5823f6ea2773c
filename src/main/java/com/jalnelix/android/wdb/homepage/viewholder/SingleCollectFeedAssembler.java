/*
 * Binds a feed card for a shop collection: a hashtag title built from the group name with a red
 * leading mark, a carousel view fed with the collection and tracking parameters, and a creator row
 * with avatar, nickname and description. inflateData acts only when the feed holds at least one
 * shop. It passes the data on to SingleCollectView, wires one click listener to both the touch
 * area and the creator row, and finally calls bindCreaterInfo. The listener logs a click event and
 * routes to the collection page, using the model and position captured at bind time.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.SingleCollectModel;
import com.jalnelix.android.wdb.homepage.model.WdutParams;
import com.jalnelix.android.wdb.homepage.view.SingleCollectView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class SingleCollectFeedAssembler extends FeedViewHolder<SingleCollectModel> {
    private SingleCollectView homeSingleTagView;
    private TextView title;
    private View touch;
    private WdImageView userLogo;
    private View creatorInfolayout;
    private TextView description;
    private TextView creatorTv;

    public SingleCollectFeedAssembler(View itemView) {
        super(itemView);
        // Views are looked up once here, so every later inflateData call reuses the same
        // references.
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        title = (TextView) contentView.findViewById(R.id.card_title);
        homeSingleTagView = (SingleCollectView) contentView.findViewById(R.id.view_pager);
        touch = contentView.findViewById(R.id.touch_area);
        userLogo = (WdImageView) contentView.findViewById(R.id.user_logo);
        creatorInfolayout = contentView.findViewById(R.id.creator_info_layout);
        description = (TextView) contentView.findViewById(R.id.description);
        creatorTv = (TextView) contentView.findViewById(R.id.creator);

    }

    @Override
    public void inflateData(final int position, View convertView, ViewGroup parentView, final SingleCollectModel data) {
        // A null model, a null feed, or a missing or empty shop list makes the method return
        // before any view is touched.
        if(data != null && data.feed != null && data.feed.shops != null && !data.feed.shops.isEmpty()){
            setPagePosition(position);
            // The tracking parameters handed to the carousel carry the source type as text, the
            // action id, adsk, spoor and this card's position, so clicks inside it are reported
            // against the same card.
            WdutParams wdutParams = new WdutParams();
            wdutParams.sourceType = String.valueOf(data.sourceType);
            wdutParams.actionId = data.actionId;
            wdutParams.adsk = data.adsk;
            wdutParams.pageIndex = position;
            wdutParams.spoor = data.spoor;
            homeSingleTagView.setDatas(data.feed, wdutParams);
            // A null groupName still yields a title, since string concatenation turns it into
            // "null".
            SpannableString ss = new SpannableString("#" + data.feed.groupName);
            //-------------------------begin设置颜色---------------------------------
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppUtil.getAppContext().getResources().getColor(R.color.wdb_homepage_red));
            // Only the range 0 to 1, the leading '#', gets the red color; INCLUSIVE_EXCLUSIVE
            // means text inserted at the start would take the color, but text appended after it
            // would not.
            ss.setSpan(colorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setText(ss);
            // The listener closes over the final data and position parameters, so each bind
            // installs a fresh listener and a recycled holder reports the card it currently shows.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> propertie = new HashMap<>();
                    propertie.put("groupId", String.valueOf(data.feed.groupId));
                    propertie.put("pageIndex", "" + position);
                    propertie.put("spoor", data.spoor);
                    WDUT.commitClickEvent("find_scard_collect_more", propertie);
                    Map<String, String> properties = new HashMap<>();
                    properties.put("name", data.feed.groupName);
                    properties.put("id", String.valueOf(data.feed.groupId));
                    // A missing creator routes with an empty user id instead of dereferencing
                    // null.
                    WDBRoute.shopCollect(v.getContext(), String.valueOf(data.feed.groupId), data.feed.groupName, data.feed.creator != null ? data.feed.creator.userId : "");
                }
            };
            touch.setOnClickListener(onClickListener);
            creatorInfolayout.setOnClickListener(onClickListener);
            bindCreaterInfo(data);
        }
    }

    /**
     * Hides the whole creator row when there is no creator. Otherwise it shows the row and fills
     * avatar, nickname and description, hiding or blanking each part whose source text is empty,
     * so a recycled row does not keep the previous card's values.
     */
    private void bindCreaterInfo(SingleCollectModel itemData){
        if(itemData.feed.creator == null){
            creatorInfolayout.setVisibility(View.GONE);
        }else {
            creatorInfolayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(itemData.feed.creator.userHeadUrl)){
                userLogo.load(itemData.feed.creator.userHeadUrl);
                userLogo.setVisibility(View.VISIBLE);
            }else {
                userLogo.setVisibility(View.GONE);
            }
            String createText = "";
            if(!TextUtils.isEmpty(itemData.feed.creator.userNickName)){
                creatorTv.setText(itemData.feed.creator.userNickName);
                // The fixed suffix is added to the description only when a nickname is shown, so
                // the description reads as following the nickname.
                createText += " 创建";
            }else {
                creatorTv.setText("");
            }

            if(!TextUtils.isEmpty(itemData.feed.recommendReason)){
                // With both parts present, the description is the suffix, then " | ", then the
                // reason. With only a reason, it starts with " | ". With neither, it is empty.
                createText += " | " + itemData.feed.recommendReason;
            }
            // The text goes through Html.fromHtml, so markup inside recommendReason is rendered
            // rather than shown literally.
            description.setText(Html.fromHtml(createText));
        }
    }
}
