/*
 * Shows the vote section of a forwarded post as a title plus a VoteView. bindVote fills both views
 * and routes every tap, whether on the vote view or on a vote option, through openFeedDetail. That
 * method logs a click event and opens the native post detail page. bindFeed only stores the
 * forwarded post and the outer post id, which are used for the tracking parameters alone, so it
 * must run before any tap for those parameters to be filled.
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
import com.jalnelix.android.wdb.homepage.view.vote.VoteView;
import com.jalnelix.android.wdb.homepage.view.vote.VoteClickListener;

import java.util.Map;

/**
 * 转发贴中的投票部分
 */
public class FeedChildVoteView extends BaseFeedView {

    private TextView titleView;
    private VoteView voteView;
    private PersonalCommonFeedBean feedBean;
    private String outFeedId;

    public FeedChildVoteView(Context context) {
        super(context);
    }

    public FeedChildVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedChildVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    int getLayoutRes() {
        return R.layout.wdb_homepage_child_feed_vote;
    }

    @Override
    void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_child_vote_title);
        voteView = (VoteView) rootView.findViewById(R.id.child_vote_view);
    }

    public void bindFeed(PersonalCommonFeedBean feedBean, String outFeedId) {
        this.feedBean = feedBean;
        this.outFeedId = outFeedId;
    }

    public void bindVote(PersonalCommonFeedBean.VoteInfo voteInfo, final String feedId, final String authorId) {
        titleView.setText(voteInfo.name);

        // Preselects only the first of the user's joined options, and only when that list is
        // non-null and non-empty.
        if (voteInfo.myVoteJoinList != null && voteInfo.myVoteJoinList.size() > 0) {
            voteView.setSelectId(voteInfo.myVoteJoinList.get(0));
        }
        voteView.setVoteData(voteInfo.joinList);

        // Tapping the vote view does not vote here; it opens the post detail page, as the option
        // listener below does too.
        voteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedDetail(feedId, authorId);
            }
        });
        voteView.setVoteListener(new VoteClickListener() {
            @Override
            public boolean onVoteClick(View v, int position, boolean isResult) {
                openFeedDetail(feedId, authorId);
                return false;
            }
        });
    }

    private void openFeedDetail(String feedId, String authorId) {
        // Without both ids there is no detail page to open, so neither the tracking event nor the
        // navigation happens.
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(authorId)) {
            return;
        }

        Map params = new NullMap();
        // In the tracking data "feedId" is the outer post's id, while "forwardFeedId" carries the
        // forwarded post's own id; navigation below uses the feedId argument instead.
        params.put("feedId", outFeedId);
        params.put("authorId", authorId);
        if(feedBean != null){
            // Fixed card type value, the same one FeedForwardView sends for its own card click.
            params.put("cardType", 1051);
            params.put("forwardFeedId", feedBean.feedId);
            params.put("circleId", String.valueOf(feedBean.circleId));
            if(feedBean.voteInfo != null){
                params.put("voteId", String.valueOf(feedBean.voteInfo.id));
            }

            // "isItem" is "1" when the forwarded post has at least one item, and "0" when the list
            // is null or empty.
            if(feedBean.itemList != null && feedBean.itemList.size() > 0){
                params.put("isItem", "1");
            }else{
                params.put("isItem", "0");
            }
        }
        WDUT.trackClickEvent("waterfall_card",params);

        StringBuffer url = new StringBuffer();
        // The ids are appended as they are, without URL encoding.
        url.append("weidianbuyer://wdb/feed_detail?").append("feedId=").append(feedId).append("&authorId=")
                .append(authorId);
        Nav.from(AppUtil.getAppContext()).toUri(url.toString());
    }
}
