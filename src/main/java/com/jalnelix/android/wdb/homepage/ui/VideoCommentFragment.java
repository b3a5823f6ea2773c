/*
 * Shows a video feed's comments in a sliding dialog and pages them from the server through
 * HomeApi.getFeedComments. newInstance packs the FeedVideoBean and its comment count into
 * arguments, and onCreate reads them back. onViewCreated then either shows the empty view (count
 * 0) or loads page 1. Each successful response updates the count header, replaces or appends rows
 * in the adapter and advances page. The fields page, lastReqTime and topCommentId carry state
 * between loadComments calls, and refreshComments resets it. reportCommentExpose shows the dialog
 * and logs exposure; onDismiss logs the close together with closeType.
 */
package com.jalnelix.android.wdb.homepage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.homepage.R;
import homepage.feed.VideoCommentAdapter;
import homepage.api.HomeApi;
import com.jalnelix.android.wdb.homepage.model.FeedCommentsBean;
import com.jalnelix.android.wdb.homepage.model.FeedCommentsRequest;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;
import com.jalnelix.android.wdb.homepage.util.CommentInputManager;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.SpeedLinearLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;

import java.util.HashMap;
import java.util.Map;

public class VideoCommentFragment extends PushPopDialogFragment {

    /**
     * Created once per fragment and wired to the list, this fragment and the video in
     * initRecyclerView.
     */
    private VideoCommentAdapter commentAdapter = new VideoCommentAdapter();

    private WdRecyclerView commentList;
    private TextView commentCountText;
    private FeedVideoBean feedVideo;

    /**
     * Seeded from the arguments and used only for the first render decision; later totals from the
     * server go straight to showCommentCount and do not update this field.
     */
    private long commentCount;
    private WDLoadingLayout loadingLayout;

    /**
     * 0 means unset and is then left out of the request. Without a topCommentId, every successful
     * response overwrites it with requestTime; with one, only the first response sets it.
     */
    public long lastReqTime = 0;
    /**
     * Next page to request, counting from 1; it only advances after a successful, non-empty
     * response.
     */
    public int page = 1;

    /**
     * Reported as closeType in onDismiss: it stays 2 unless the close button set it to 1.
     */
    private int closeType = 2;
    private CommentCountListener countListener;

    public static VideoCommentFragment newInstance(FeedVideoBean feedVideoBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("feedVideoBean", feedVideoBean);
        // The count is stored on its own so onCreate can read it as a primitive without unpacking
        // the bean.
        bundle.putLong("commentCount", feedVideoBean.getCommentCount());
        VideoCommentFragment fragment = new VideoCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, feedVideo stays null and commentCount stays 0, so onViewCreated takes
        // the empty branch.
        if(getArguments() == null){
            return;
        }
        feedVideo = (FeedVideoBean) getArguments().getSerializable("feedVideoBean");
        commentCount = getArguments().getLong("commentCount");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = view.findViewById(R.id.loading);
        commentCountText = view.findViewById(R.id.comment_layout);
        commentList = view.findViewById(R.id.comment_list);
        // The list must be set up before any load, because loadComments calls onRefreshComplete on
        // it and the adapter needs feedVideo from onCreate.
        initRecyclerView();
        initClickListeners();
        slideIn();
        // A zero count skips the network: the empty view is shown and, 500 ms later, the adapter's
        // sendComment is called via a post on the header view.
        if(commentCount == 0){
            commentCountText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentAdapter.sendComment();
                }
            }, 500);
            //数量为0时不加载评论列表
            showEmptyView();
        }else{
            // Otherwise show the spinner and fetch page 1; the success or failure callback
            // replaces the spinner.
            loadingLayout.showLoading();
            loadComments();
        }
        // Shows the argument count right away; the first response overwrites it with totalNum.
        showCommentCount(commentCount);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.wdb_homepage_comment_dialog, container, false);
    }

    private void initRecyclerView(){
        commentList.setLayoutManager(new SpeedLinearLayoutManager(getContext()));
        commentList.removeDefaultItemDecoration();
        // Only pull-up is enabled, so onPullUpToRefresh fetches the next page and the pull-down
        // callback is left empty.
        commentList.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        commentList.openPreLoading();
        commentList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullUpToRefresh() {
                loadComments();
            }

            @Override
            public void onPullDownToRefresh() {

            }
        });
        commentList.setOnScrollChangeListener(new ScrollRecycleListener() {
            @Override
            public void onScroll(ViewGroup recycle, int dx, int dy) {
                // When the list can no longer scroll up (it is at the top), the dialog collapses;
                // any other scroll position expands it.
                if(!((ReportRecycleView)commentList.getContentView()).canScrollVertically(-1)){
                    collapse();
                }else{
                    expand();
                }
            }
            @Override
            public void onScrollStateChanged(ViewGroup recycle, int newState) {

            }
        });
        commentList.setAdapter(commentAdapter);
        commentAdapter.setup(commentList, this, feedVideo);
    }

    private void initClickListeners(){
        if(getView() == null){
            return;
        }
        getView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before slideOut so that the close event in onDismiss reports 1 instead of
                // the default 2.
                closeType = 1;
                slideOut();
            }
        });
        getView().findViewById(R.id.txt_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentAdapter.sendComment();
            }
        });
        // Any touch on the root view dismisses the comment input dialog; returning false lets the
        // touch continue to the children.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommentInputManager.getInstance().dismissDialog(getActivity());
                return false;
            }
        });
    }

    /**
     * For 0, shows the plain label and collapses. Otherwise, for example 25 gives "25条评论" with
     * only "25" bold: the span is set before the suffix is appended, and its exclusive end keeps
     * the appended text out of it. Both draw and measure are overridden so the width is measured
     * with the bold face.
     */
    private void showCommentCount(long count){
        if(count == 0){
            commentCountText.setText("评论");
            collapse();
        }else{
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(String.valueOf(count));
            spannableStringBuilder.setSpan(new TypefaceSpan("") {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setTypeface(AppUtil.getWDTypeface(Typeface.BOLD));
                }

                @Override
                public void updateMeasureState(TextPaint paint) {
                    paint.setTypeface(AppUtil.getWDTypeface(Typeface.BOLD));
                }
            }, 0, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append("条评论");
            commentCountText.setText(spannableStringBuilder);
        }
        // The listener hears every count shown, including the initial argument count and 0.
        if(countListener != null){
            countListener.onCommentCountChanged(count);
        }
    }

    /**
     * Shows the dialog under the tag "VideoCommentFragment", then logs event 2201 "comment_expose"
     * with videoId and feedId, but only when the bean was loaded.
     */
    public void reportCommentExpose(Context context){
        super.showDialog(context,"VideoCommentFragment");
        if(feedVideo != null){
            Map<String, String> map = new HashMap<>(2);
            map.put("videoId", feedVideo.getVideoId());
            map.put("feedId", String.valueOf(feedVideo.getFeedId()));
            UTEventInfo.Builder builder = UTEventInfo.newBuilder();
            builder.setEventId(2201);
            builder.setArg1("comment_expose");
            builder.setPage("video_flow");
            builder.setArgs(map);
            WDUT.trackEvent(builder.build());
        }
    }

    /**
     * Restarts paging from page 1 around topId. lastReqTime is cleared only for an empty topId, so
     * a refresh with a top id keeps the earlier timestamp. After 200 ms it loads and scrolls to
     * the first row.
     */
    public void refreshComments(String topId){
        loadingLayout.showLoading();
        this.topCommentId = topId;
        page = 1;
        if(TextUtils.isEmpty(topId)){
            lastReqTime = 0;
        }
        loadingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadComments();
                commentList.smoothScrollToPosition(0);
            }
        }, 200);
    }

    /**
     * Sent only with page 1; set by refreshComments.
     */
    public String topCommentId;
    /**
     * Requests 10 comments per page, 3 sub-comments each, with orderType 1. An exception while
     * filling the fields is printed, and the request is still sent with whatever was filled.
     */
    public void loadComments() {
        FeedCommentsRequest commentsRequest = new FeedCommentsRequest();
        try{
            commentsRequest.page = page;
            commentsRequest.limit = 10;
            commentsRequest.subCommentNum = 3;
            commentsRequest.feedAuthorId = feedVideo.getAuthorId();
            commentsRequest.feedId = feedVideo.getFeedId();
            if(!TextUtils.isEmpty(topCommentId) && page == 1){
                commentsRequest.topCommentId = topCommentId;
            }
            commentsRequest.orderType = 1;
            if(lastReqTime != 0) {
                commentsRequest.lastReqTime = lastReqTime;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ThorManager.getInstance().getService(HomeApi.class).getFeedComments(commentsRequest, new ThorCallback<FeedCommentsBean>() {
            @Override
            public void onSuccess(ThorStatus status, FeedCommentsBean feedCommentsBean) {
                handleSuccess(status, feedCommentsBean);
            }

            public void handleSuccess(ThorStatus status, FeedCommentsBean feedCommentsBean){
                // A null body or null list returns quietly: page, the refresh state and the
                // loading layout stay as they were.
                if(feedCommentsBean == null || feedCommentsBean.comments == null){
                    return;
                }
                showCommentCount(feedCommentsBean.totalNum);
                // A total of 0 shows the empty view and returns before page is advanced.
                if(feedCommentsBean.totalNum == 0){
                    showEmptyView();
                    return;
                }else {
                    loadingLayout.showNormal();
                }
                // Example without a top id: page 1 returns requestTime T1 and page 2 returns T2,
                // so lastReqTime becomes T1 and then T2. With a top id, it stays T1.
                if(lastReqTime == 0 || TextUtils.isEmpty(topCommentId)){
                    lastReqTime = feedCommentsBean.requestTime;
                }
                // Page 1 replaces the rows and later pages append them; then page moves, for
                // example from 1 to 2, so the next pull-up asks for page 2.
                if (page == 1) {
                    commentAdapter.setComments(feedCommentsBean);
                } else {
                    commentAdapter.appendComments(feedCommentsBean);
                }
                commentList.onRefreshComplete();
                page ++;
            }

            @Override
            public void onFailure(ThorException e) {
                // Shows the server description as a toast and ends the pull state; showErrorView
                // replaces the list only while still on page 1.
                ToastManager.appDefaultToast(getContext(), e.getDescription());
                commentList.onRefreshComplete();
                showErrorView();
            }
        });
    }

    private void showEmptyView(){
        if(getContext() == null){
            return;
        }
        // Inflated fresh on each call with no parent, and handed to the loading layout. It is
        // skipped when the fragment has no context.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_homepage_video_comment_empty, null);
        ImageView imageView = emptyView.findViewById(R.id.ic_empty);
        imageView.setImageResource(com.fenvolin.weidian.buyer.R.drawable.wdb_no_message);
        loadingLayout.showCustomView(emptyView);
    }

    private void showErrorView(){
        if(getContext() == null){
            return;
        }
        // A failure on a later page keeps the rows already loaded and only shows the toast from
        // onFailure.
        if(page == 1) {
            View errorView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_homepage_video_comment_error, null);
            ImageView imageView = errorView.findViewById(R.id.ic_error);
            imageView.setImageResource(com.fenvolin.weidian.buyer.R.drawable.wdb_system_error);
            errorView.findViewById(R.id.comment_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry passes an empty id, so refreshComments also resets lastReqTime to 0.
                    refreshComments("");
                }
            });
            loadingLayout.showCustomView(errorView);
        }
    }

    public void setCountListener(CommentCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The input dialog is dismissed before the parent's dismissal handling; the close event
        // with videoId, feedId and closeType is logged afterwards.
        CommentInputManager.getInstance().dismissDialog(getActivity());
        super.onDismiss(dialog);
        if(feedVideo != null){
            Map<String, Object> map = new HashMap<>(2);
            map.put("videoId", feedVideo.getVideoId());
            map.put("feedId", feedVideo.getFeedId());
            map.put("closeType", closeType);
            WDUT.trackClickEvent("close_comment", map);
        }
    }

    /**
     * Receives every count passed through showCommentCount.
     */
    public interface CommentCountListener{
        void onCommentCountChanged(long count);
    }
}
