/*
 * Binds a feed card for a single tag: a hashtag title, a carousel of the tag's shops and an
 * optional recommendation reason. inflateData acts only when the feed has at least one shop. It
 * hands the feed and tracking parameters to HomeSingleTagView and builds one listener shared by
 * the title and the reason. That listener logs a click and opens the tag detail page.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.os.Bundle;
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
import com.jalnelix.android.wdb.homepage.model.SingleTagModel;
import com.jalnelix.android.wdb.homepage.model.WdutParams;
import com.jalnelix.android.wdb.homepage.view.HomeSingleTagView;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.HashMap;
import java.util.Map;

public class SingleTagFeedAssembler extends FeedViewHolder<SingleTagModel>{
    private HomeSingleTagView homeSingleTagView;
    private TextView title;
    private TextView reasonTv;

    public SingleTagFeedAssembler(View itemView) {
        super(itemView);
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        title = (TextView) contentView.findViewById(R.id.card_title);
        homeSingleTagView = (HomeSingleTagView) contentView.findViewById(R.id.view_pager);
        reasonTv = (TextView) contentView.findViewById(R.id.description);
    }

    @Override
    public void inflateData(final int position, View convertView, ViewGroup parentView, final SingleTagModel data) {
        // A null model, a null feed, or a missing or empty shop list makes the method return
        // before any view is touched.
        if(data != null && data.feed != null && data.feed.shops != null && !data.feed.shops.isEmpty()){
            // These are the same tracking fields the carousel needs: source type as text, action
            // id, adsk, spoor and the adapter position.
            WdutParams wdutParams = new WdutParams();
            wdutParams.sourceType = String.valueOf(data.sourceType);
            wdutParams.actionId = data.actionId;
            wdutParams.adsk = data.adsk;
            wdutParams.spoor = data.spoor;
            wdutParams.pageIndex = position;
            homeSingleTagView.setDatas(data.feed,wdutParams);
            // One listener instance serves both the title and the reason, so a tap on either logs
            // the same event and routes to the same page.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> propertie = new HashMap<>();
                    propertie.put("tagId", data.feed.tagId);
                    propertie.put("spoor", data.spoor);
                    propertie.put("pageIndex", "" + position);
                    WDUT.commitClickEvent("onetag_tag", propertie);

                    Bundle tagBundle = new Bundle();
                    tagBundle.putString("tagName", data.feed.tag);
                    tagBundle.putString("tagId", data.feed.tagId);
                    // Routing uses the application context, not the tapped view's context.
                    WDBRoute.shopTagDetail(AppUtil.getAppContext(), tagBundle);
                }
            };

            // An empty tag both blanks the title and removes its listener, so a recycled title
            // cannot open the previous card's tag.
            if(!TextUtils.isEmpty(data.feed.tag)){
                SpannableString ss = new SpannableString("#" + data.feed.tag);

//-------------------------begin设置颜色---------------------------------
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppUtil.getAppContext().getResources().getColor(R.color.wdb_homepage_red));
                // Only the leading '#' at index 0 is colored red; the tag text keeps the default
                // color.
                ss.setSpan(colorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                title.setText(ss);
                title.setOnClickListener(onClickListener);
            }else {
                title.setText("");
                title.setOnClickListener(null);
            }


            // The reason row is hidden and made unclickable when there is no reason text;
            // otherwise it is shown and wired to the shared listener.
            if(!TextUtils.isEmpty(data.feed.recReason)){
                reasonTv.setText(data.feed.recReason);
                reasonTv.setVisibility(View.VISIBLE);
                reasonTv.setOnClickListener(onClickListener);
            }else {
                reasonTv.setVisibility(View.GONE);
                reasonTv.setOnClickListener(null);
            }
        }
    }
}
