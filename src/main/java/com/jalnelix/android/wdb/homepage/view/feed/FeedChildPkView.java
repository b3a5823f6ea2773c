/*
 * Displays a PK card with a topic and two options, and opens the feed detail page when the card is
 * tapped. bindPkData fills the three text views and installs the click listener. bindFeed stores
 * the bean and id that the listener reads only at tap time, so it works whether it is called
 * before or after bindPkData. The tap does nothing unless the feedId and authorId passed to
 * bindPkData are both non-empty.
 */
package com.jalnelix.android.wdb.homepage.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.PersonalCommonFeedBean;

import java.util.Map;

/**
 * pk卡
 */
public class FeedChildPkView extends BaseFeedView {

    private TextView titleView;
    private TextView leftView;
    private TextView rightView;
    private String feedId;
    private PersonalCommonFeedBean feedBean;

    public FeedChildPkView(Context context) {
        super(context);
    }

    public FeedChildPkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedChildPkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initViews() {

        titleView = rootView.findViewById(R.id.tv_child_pk_title);
        leftView = rootView.findViewById(R.id.tv_child_pk_left);
        rightView = rootView.findViewById(R.id.tv_child_pk_right);
    }

    /**
     * This only stores state and redraws nothing. The stored feedId goes into the tracking map,
     * while the detail URI uses the feedId argument of bindPkData.
     */
    public void bindFeed(PersonalCommonFeedBean bean, String feedId) {
        this.feedBean = bean;
        this.feedId = feedId;
    }

    /**
     * 绑定pk卡内容
     * @param topic
     * @param optionOne
     * @param optionTwo
     * @param feedId
     * @param authorId
     */
    public void bindPkData(String topic, String optionOne, String optionTwo, final String feedId, final String authorId) {
        titleView.setText(topic);
        leftView.setText(optionOne);
        rightView.setText(optionTwo);

        // Each call replaces the previous listener on this view, so a tap uses the values from the
        // latest bindPkData.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks the values captured from bindPkData, not the bindFeed fields.
                if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(authorId)) {
                    Map<String, Object> detailExtra = new NullMap<String, Object>();
                    detailExtra.put("feedId", FeedChildPkView.this.feedId);
                    detailExtra.put("authorId", authorId);
                    // Without a bound bean, the event carries only feedId and authorId. isItem is
                    // "1" when the bean's item list has at least one entry, otherwise "0".
                    if (feedBean != null) {
                        detailExtra.put("cardType", 1051);
                        detailExtra.put("forwardFeedId", feedBean.feedId);
                        detailExtra.put("circleId", String.valueOf(feedBean.circleId));
                        if (feedBean.voteInfo != null) {
                            detailExtra.put("voteId", String.valueOf(feedBean.voteInfo.id));
                        }
                        if (feedBean.itemList != null && feedBean.itemList.size() > 0) {
                            detailExtra.put("isItem", "1");
                        } else {
                            detailExtra.put("isItem", "0");
                        }
                    }
                    WDUT.trackClickEvent("waterfall_card", detailExtra);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("weidianbuyer://wdb/feed_detail?").append("feedId=").append(feedId)
                            .append("&authorId=").append(authorId);
                    Nav.from(AppUtil.getAppContext()).toUri(buffer.toString());
                }
            }
        });
    }


    @Override
    int getLayoutRes() {
        return R.layout.wdb_homepage_child_feed_pk;
    }
}
