/*
 * Backs the comment list under a feed video. It is a RecyclerView adapter whose rows show each
 * top-level comment with its avatar, name, text with time, like count and a nested reply list. It
 * sends like, reply, post, delete and reply-page requests through HomeApi. setup must run before
 * any row is created, and setComments then replaces the list while appendComments adds pages.
 * Per-comment state such as like status, counts and reply paging lives on each FeedOneCommentBean,
 * so it survives recycling and rebinding. After a successful post or reply the owning fragment is
 * asked to refresh, and a long press opens a copy, report and delete sheet.
 */
package homepage.feed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.nav.Nav;
import com.fenvolin.weidian.buyer.appconfig.ConfigUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.AddFeedCommentBean;
import com.jalnelix.android.wdb.homepage.model.AddFeedCommentRequest;
import com.jalnelix.android.wdb.homepage.model.DelFeedCommentRequest;
import com.jalnelix.android.wdb.homepage.model.FeedCommentsBean;
import com.jalnelix.android.wdb.homepage.model.FeedOneCommentBean;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;
import com.jalnelix.android.wdb.homepage.model.SubCommentsRequest;
import com.jalnelix.android.wdb.homepage.ui.VideoCommentFragment;
import com.jalnelix.android.wdb.homepage.util.CommentInputManager;
import com.jalnelix.android.wdb.homepage.util.HomepageUtil;
import com.jalnelix.android.wdb.homepage.util.LikeAnimUtil;
import com.jalnelix.android.wdb.homepage.view.CommonOperationDialog;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.login.WdLogin;
import com.weidian.wdimage.imagelib.view.WdImageView;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import homepage.api.HomeApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Top-level comment adapter whose inner CommentViewHolder is non-static, so it reads the fields
 * set by setup and setComments and calls the adapter's notify methods directly.
 */
public class VideoCommentAdapter extends BaseQuickAdapter<FeedOneCommentBean> {

    /**
     * Backing list of top-level comments, handed to setNewData and removed from by index on
     * delete. Its size decides whether rows show at all and which row hides its top line.
     */
    private List<FeedOneCommentBean> comments = new ArrayList<>();

    /**
     * Running count of comments including replies, seeded from data.totalNum in setComments and
     * lowered on deletes; for example 20 with a deleted comment that had 4 replies becomes 15.
     */
    private long totalCount;
    private String feedId;
    private String feedAuthorId;
    /**
     * Held in a field so the dialog's own button listeners can dismiss the instance that
     * showDeleteDialog just built.
     */
    private CommonDialog dialog;
    private VideoCommentFragment commentFragment;
    private WdRecyclerView recyclerView;
    /**
     * Nine dp in pixels, computed once from the app context, used as the amount each expand row's
     * touch area is grown on all four sides.
     */
    private int itemSpacing = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 9);
    private FeedVideoBean feedVideo;


    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        // Content rows are created by onCreateDefViewHolder as CommentViewHolder, which the cast
        // in bindHolder relies on.
        bindHolder(helper, (FeedOneCommentBean) item, position);
    }

    /**
     * Must run before any row holder is created, because the CommentViewHolder constructor passes
     * feedAuthorId and feedVideo into its SubCommentAdapter and holders made earlier would keep
     * nulls. feedId is kept as the string form of the numeric id and parsed back when comments are
     * sent.
     */
    public void setup(WdRecyclerView recyclerView, VideoCommentFragment commentFragment, FeedVideoBean feedVideo){
        this.recyclerView = recyclerView;
        this.commentFragment = commentFragment;
        this.feedAuthorId = feedVideo.getAuthorId();
        this.feedId = String.valueOf(feedVideo.getFeedId());
        this.feedVideo = feedVideo;
    }

    protected void bindHolder(BaseViewHolder holder, FeedOneCommentBean item, int position) {
        // An empty backing list hides the row instead of binding it.
        if (comments.size() > 0) {
            holder.itemView.setVisibility(View.VISIBLE);
            ((CommentViewHolder) holder).bind(item, position);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every content row inflates the same layout; only the bottom margin differs by view type.
        BaseViewHolder holder = new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_homepage_feed_comment_content, parent, false));
        if (viewType == 111) {//最后一项额外留出底部间距
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = (int) AppUtil.DensityUtil.dip2px(parent.getContext(), 33);
        }
        return holder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // A distinct type for the last row keeps the extra margin, which is set only when a holder
        // is created, from following a recycled holder onto other rows; with 10 comments, position
        // 9 gets type 111.
        if (position == getContentCount() - 1) {
            return 111;
        }
        return super.getDefItemViewType(position);
    }

    /**
     * Binds one top-level comment and owns its reply list, like button and expand row. liked and
     * favourCount mirror the bound bean and are written back to it, so a later rebind shows the
     * same state.
     */
    public class CommentViewHolder extends BaseViewHolder{

        private WdImageView avatar;//头像

        private TextView nameView;//用户昵称

        private TextView contentView;//评论内容

        private RecyclerView subCommentView;

        private SubCommentAdapter subAdapter;

        private FeedOneCommentBean comment;

        private LinearLayout expandLayout;
        private TextView expandText;
        private ImageView expandIcon;
        private TextView topLine;
        private View likeLayout;
        private TextView praiseText;
        private View mainLayout;
        private boolean liked;
        private long favourCount;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatar = (WdImageView) itemView.findViewById(R.id.iv_logo);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            subCommentView = (RecyclerView) itemView.findViewById(R.id.rv_sub_comment);
            // Each holder gets its own SubCommentAdapter and registers itself as the reply host,
            // so actions inside the nested list can route back through this holder.
            subAdapter = new SubCommentAdapter(feedAuthorId, feedVideo);
            subAdapter.setReplyHost(this);
            subCommentView.setAdapter(subAdapter);
            subCommentView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

            expandLayout = (LinearLayout) itemView.findViewById(R.id.ll_content_expand);
            expandText = (TextView) itemView.findViewById(R.id.tv_content_expand);
            expandIcon = (ImageView) itemView.findViewById(R.id.img_content_expand);
            topLine = itemView.findViewById(R.id.top_line);
            likeLayout = itemView.findViewById(R.id.comment_tweet_layout);
            praiseText = (TextView) itemView.findViewById(R.id.praise_text);
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikeClick();
                }
            });

            mainLayout = itemView.findViewById(R.id.comment_main_layout);
        }

        /**
         * Login is checked first; if checkLogin fails nothing is toggled.
         */
        private void onLikeClick() {
            // 未登录
            if (!HomepageUtil.checkLogin(itemView.getContext(), null)) {
                return;
            }

            toggleLike();
        }

        /**
         * Changes the local fields, the animation and the bean before the like or unlike request
         * is sent, and the failure callbacks only print the exception, so the screen follows the
         * tap at once whatever the server answers. Type 1 is reported for a like and 0 for an
         * unlike; for example a liked comment with count 1 goes to 0 and an empty label.
         */
        public void toggleLike(){
            int type;
            if (liked){
                liked = false;
                type = 0;
                favourCount--;
                clearLikedState();
                unlikeComment();
                comment.currentUserFavour = false;
            }else {
                liked = true;
                type = 1;
                favourCount++;
                setLikedState();
                likeComment();
                comment.currentUserFavour = true;
            }
            comment.favourNum = favourCount;

            // Counts of zero or below show no number rather than "0".
            String num = favourCount <= 0 ? "" : String.format("%s", HomepageUtil.formatCount(favourCount));
            praiseText.setText(num);

            NullMap nullMap = new NullMap(1);
            nullMap.put("type", type);
            nullMap.put("actionName", "go_thumbs-up");
            WDUT.trackClickEvent("commentary_commentary", nullMap);
        }

        private void setLikedState(){
            LikeAnimUtil.play(likeLayout);
        }

        private void clearLikedState(){
            LikeAnimUtil.reset(likeLayout);
        }

        /**
         * Sends the like with the comment id as target and the comment author's user id as target
         * author; the success handler does nothing with the result.
         */
        private void likeComment() {
            Map<String, String> likeParams = new HashMap<>(6);
            likeParams.put("userSource", "0");
            likeParams.put("targetType", "1");
            likeParams.put("targetId", String.valueOf(comment.commentId));
            likeParams.put("targetAuthor", comment.authorInfo.userId);
            likeParams.put("targetAuthorSource", "0");
            likeParams.put("bizGroup", String.valueOf(19));
            likeParams.put("userId", WdLogin.getInstance().getUserId());

            ThorManager.getInstance().getService(HomeApi.class).likeInteraction(likeParams, new ThorCallback<Boolean>() {
                public void handleResult(ThorStatus status, Boolean data) {

                }

                @Override
                public void onSuccess(ThorStatus status, Boolean data) {
                    handleResult(status, data);
                }

                @Override
                public void onFailure(ThorException exception) {
                    exception.printStackTrace();
                }
            });
        }

        /**
         * Same parameters as likeComment, sent to unlikeInteraction instead.
         */
        private void unlikeComment() {
            Map<String, String> unlikeParams = new HashMap<>(6);
            unlikeParams.put("userSource", "0");
            unlikeParams.put("targetType", "1");
            unlikeParams.put("targetId", String.valueOf(comment.commentId));
            unlikeParams.put("targetAuthor", comment.authorInfo.userId);
            unlikeParams.put("targetAuthorSource", "0");
            unlikeParams.put("bizGroup", String.valueOf(19));
            unlikeParams.put("userId", WdLogin.getInstance().getUserId());

            ThorManager.getInstance().getService(HomeApi.class).unlikeInteraction(unlikeParams, new ThorCallback<Boolean>() {
                public void handleResult(ThorStatus status, Boolean data) {

                }

                @Override
                public void onSuccess(ThorStatus status, Boolean data) {
                    handleResult(status, data);
                }

                @Override
                public void onFailure(ThorException exception) {
                    exception.printStackTrace();
                }
            });
        }

        public FeedOneCommentBean getComment() {
            return comment;
        }

        /**
         * Rebinds every view from the bean and replaces every click listener, since a recycled
         * holder may have shown another comment; a null item or author returns before anything is
         * touched.
         */
        public void bind(final FeedOneCommentBean item, final int position) {
            if (item == null || item.authorInfo == null) {
                return;
            }

            this.comment = item;

            // The tag marks comments written by the feed's own author.
            if (item.authorInfo.userId.equals(feedAuthorId)) {
                itemView.findViewById(R.id.tv_author_tag).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.tv_author_tag).setVisibility(View.GONE);
            }

            final FeedOneCommentBean.FeedCommentAuthInfo authorInfo = item.authorInfo;

            // Avatar taps open the commenter's profile and report the author id.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(v.getContext()).toUri("shopbuyer://buyer/seller_profile?userId=" + authorInfo.userId);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("authorId", authorInfo.userId);
                    WDUT.commitClickEvent("commentPortrait", params);
                }
            });
            // The shop logo wins over the personal logo; with neither, the default image is shown
            // and the click listener is removed so the avatar does not navigate.
            if (!TextUtils.isEmpty(authorInfo.shopLogo)) {
                avatar.load(authorInfo.shopLogo);
            } else if (!TextUtils.isEmpty(authorInfo.authorLogo)) {
                avatar.load(authorInfo.authorLogo);
            } else {
                avatar.showImgWithResId(R.drawable.wdb_homepage_default_user_avatar);
                avatar.setOnClickListener(null);
            }

            if (!TextUtils.isEmpty(authorInfo.authorName)) {
                nameView.setText(authorInfo.authorName);
                // The name forwards to avatar.performClick, so it follows whatever listener the
                // avatar holds at that moment, including none.
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        avatar.performClick();
                    }
                });
            } else {
                nameView.setText("");
                nameView.setOnClickListener(null);
            }

            mainLayout.setLongClickable(true);
            // A long press flashes the row, gives haptic feedback even if it is turned off
            // globally, and opens the action sheet after 500 ms. Copy is always offered, report
            // only when the remote config flag reads "true", and delete only to the comment's
            // author or the feed's author; position is the one captured at this bind.
            mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    flashPressed(mainLayout);
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonOperationDialog dialog = new CommonOperationDialog(item.commentMsg, feedVideo);
                            dialog.addAction(new CopyAction(item.commentMsg));
                            //是否显示举报
                            if (Boolean.parseBoolean(ConfigUtil.getConfig("jubao_new","showCommentJubao","false"))){
                                dialog.addAction(new ReportAction(item));
                            }

                            if (isCurrentUser(authorInfo) || isFeedAuthor()) {
                                dialog.addAction(new DeleteAction(position, item));
                            }
                            dialog.showSafely(HomepageUtil.findActivity(itemView));
                        }
                    }, 500);

                    return true;
                }
            });

            setContentText(item);

            subAdapter.bindSubComments(item, item.subCommentList);// 绑定子评论
            // When a reply is deleted in the nested list, the running total drops by one and the
            // row is refreshed, and once the bean reports no replies left the expand row is
            // hidden.
            subAdapter.setListener(new SubCommentAdapter.DataChangeListener() {
                @Override
                public void onDataChanged() {
                    decreaseTotal();
                    refreshItem();
                    if (item.subCommentNum == 0) {
                        expandLayout.setVisibility(View.GONE);
                    }
                }
            });
            // On the first page the replies already carried by the bean are the shown ones, so the
            // shown count starts at the list size.
            if (item.subCommentPage == 1) {
                item.subCommentShowNum = item.subCommentList.size();
            }
            updateExpandState(item.subCommentNum, item.subCommentShowNum);
            // The expand row cycles through three states judged by counts. It loads the next page
            // while fewer replies are held than subCommentNum, shows all held replies when some
            // are hidden, and otherwise collapses to zero shown. The text checks only choose which
            // click event is reported.
            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandLayout.getVisibility() == View.VISIBLE) {
                        if (expandText.getText().toString().contains("展开")) {
                            WDUT.commitClickEvent("commentMore");
                        } else if (expandText.getText().toString().contains("收起")) {
                            WDUT.commitClickEvent("retract");
                        }
                    }
                    if (subAdapter.getCommentCount() != item.subCommentNum) {//当前页面显示内容小于总数时，加载更多
                        try {
                            loadSubComments(item, item.subCommentPage, subAdapter);
                            // The page number advances right after the request call, not in its
                            // callback.
                            item.subCommentPage++;
                        } catch (Exception e) {

                        }
                    } else if (subAdapter.getCommentCount() != item.subCommentShowNum) {
                        // All replies are loaded but some are hidden, so the shown count is raised
                        // to everything held and the list and row are redrawn.
                        item.subCommentShowNum = subAdapter.getCommentCount();
                        subAdapter.notifyDataSetChanged();
                        updateExpandState(item.subCommentNum, item.subCommentShowNum);
                    } else {//收起评论
                        item.subCommentShowNum = 0;
                        subAdapter.notifyDataSetChanged();
                        updateExpandState(item.subCommentNum, item.subCommentShowNum);
                    }
                }
            });

            // The expand row's tap area is grown by itemSpacing on every side so the small text is
            // easier to hit.
            expandTouchArea(expandLayout, itemSpacing, itemSpacing, itemSpacing, itemSpacing);
            // Only the last row hides its top line; position is compared with the backing list
            // size.
            if (position == comments.size() - 1) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }
            // A tap flashes the row and opens the reply box, prefilled with any draft cached under
            // this comment's id and hinted with the author's name; an empty submission is dropped.
            // A logged-in user cannot reply to their own comment.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    flashPressed(mainLayout);
                    //回复自己
                    if (WdLogin.getInstance().isLogin() && WdLogin.getInstance().getUserId().equals(item.authorInfo.userId)) {
                        ToastManager.appDefaultToast(v.getContext(),"自己不能回复自己哦~");
                        return;
                    }
                    WDUT.trackClickEvent("firstComment");
                    CommentInputManager.getInstance().showDialog(HomepageUtil.findActivity(v), new CommentInputManager.CommentCallback() {
                        @Override
                        public void onSubmit(String msg) {
                            if (TextUtils.isEmpty(msg)) {
                                return;
                            }

                            replyComment(item, msg);
                        }
                    }, CommentInputManager.getInstance().getCache(item.getCommentId()), "回复 " + (item.authorInfo == null ? "" : item.authorInfo.authorName), item.getCommentId());
                }
            });
            // Like state is read from the bean on each bind, which also resets the selection left
            // by a recycled holder.
            if (item.currentUserFavour){
                liked = true;
                likeLayout.setSelected(true);
            }else {
                liked = false;
                likeLayout.setSelected(false);
            }
            favourCount = item.favourNum;
            String num = favourCount == 0 ? "" : HomepageUtil.formatCount(favourCount);
            praiseText.setText(num);
        }

        /**
         * Appends the relative time after the message, on the message's last line if it fits and
         * on a new line otherwise. Two layouts are measured at the same width: the message alone,
         * and the message plus two spaces and the time. Equal line counts mean the time fits, and
         * its grey 11 sp spans start at message length plus 2; otherwise a newline is inserted and
         * they start at plus 3. For "hello" the spans start at 7, or at 8 after the newline.
         */
        private void setContentText(FeedOneCommentBean item) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            String time = HomepageUtil.formatTime(System.currentTimeMillis(), item.createTime);

            // Width available for the text is the screen width minus 57 dp and 59 dp, both
            // converted to pixels.
            int contentWidth = (int)(contentView.getResources().getDisplayMetrics().widthPixels - AppUtil.DensityUtil.dip2px(contentView.getContext(), 57) - AppUtil.DensityUtil.dip2px(contentView.getContext(), 59));
            Layout contentLayout = HomepageUtil.createLayout(item.commentMsg, contentView, contentWidth);
            int contentLine = contentLayout.getLineCount();
            Layout timeLayout = HomepageUtil.createLayout(String.format("%s  %s", item.commentMsg, time), contentView, contentWidth);
            int totalLine = timeLayout.getLineCount();
            builder.append(item.commentMsg);
            builder.append("  ");
            if (contentLine == totalLine) {
                builder.append(time);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), item.commentMsg.length() + 2, builder.length(), Spanned.SPAN_MARK_MARK);
                builder.setSpan(new AbsoluteSizeSpan(11, true), item.commentMsg.length() + 2, builder.length(), Spanned.SPAN_MARK_MARK);
            } else {
                builder.append("\n");
                builder.append(time);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), item.commentMsg.length() + 3, builder.length(), Spanned.SPAN_MARK_MARK);
                builder.setSpan(new AbsoluteSizeSpan(11, true), item.commentMsg.length() + 3, builder.length(), Spanned.SPAN_MARK_MARK);
            }
            contentView.setText(builder);
        }

        /**
         * Posts a reply with parentId set to this comment; a response without a non-zero commentId
         * counts as failure. On success the fragment refreshes around the new id and the draft
         * cached under the parent comment's id is cleared.
         */
        private void replyComment(final FeedOneCommentBean item, String content) {
            AddFeedCommentRequest request = new AddFeedCommentRequest();
            request.content = content;
            // Reparses the string stored by setup; Long.valueOf throws on a non-numeric id,
            // whereas sendComment catches its parse error.
            request.feedId = Long.valueOf(feedId);
            request.feedAuthorId = feedAuthorId;
            request.parentId = item.commentId;

            HomeApi service = ThorManager.getInstance().getService(HomeApi.class);
            service.addFeedComment(request, new ThorCallback<AddFeedCommentBean>() {
                @Override
                public void onSuccess(ThorStatus status, AddFeedCommentBean data) {
                    handleResult(status, data);
                }

                public void handleResult(ThorStatus status, AddFeedCommentBean data) {
                    if (data != null && data.commentId != 0) {
                        onReplyAdded(data.commentId);
                        CommentInputManager.getInstance().removeCache(item.getCommentId());
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), "评论成功");
                    } else {
                        CommentInputManager.getInstance().showCommentFailed();
                    }
                }

                @Override
                public void onFailure(ThorException e) {
                    CommentInputManager.getInstance().handleCommentError(e, itemView.getContext(), item.getCommentId());
                }
            });

        }

        /**
         * Does nothing when no fragment was given in setup.
         */
        public void onReplyAdded(long newCommentId) {
            if (commentFragment != null) {
                commentFragment.refreshComments(String.valueOf(newCommentId));
            }
        }

        private void refreshItem() {
            notifyItemChanged(0);
        }

        /**
         * True only for a non-empty user id equal to the logged-in user's id.
         */
        public boolean isCurrentUser(FeedOneCommentBean.FeedCommentAuthInfo authInfo) {
            return authInfo != null && !TextUtils.isEmpty(authInfo.userId) && authInfo.userId.equals(WdLogin.getInstance().getUserId());
        }

        /**
         * True when a user is logged in and wrote the feed.
         */
        public boolean isFeedAuthor() {
            return WdLogin.getInstance().isLogin() && WdLogin.getInstance().getUserId().equals(feedAuthorId);
        }

        /**
         * Fetches one page of five replies; page 1 replaces the nested list and later pages
         * append. Afterwards the shown count equals everything held, so the expand row switches to
         * collapse or to the remaining count.
         */
        private void loadSubComments(final FeedOneCommentBean item, final int page, final SubCommentAdapter adapter){

            SubCommentsRequest request = new SubCommentsRequest();
            request.commentId = item.commentId;
            request.feedAuthorId = feedAuthorId;
            request.setPage(page);
            request.setLimit(5);

            HomeApi service = ThorManager.getInstance().getService(HomeApi.class);
            service.getSubComments(request, new ThorCallback<FeedCommentsBean>() {
                @Override
                public void onSuccess(ThorStatus status, FeedCommentsBean data) {
                    handleResult(status, data);
                }

                public void handleResult(ThorStatus status, FeedCommentsBean data) {
                    //获取数据为空
                    if(data == null || data.comments == null || data.comments.size() == 0){
                        item.subCommentNum = adapter.getCommentCount();
                        updateExpandState(item.subCommentNum, item.subCommentShowNum);
                        return;
                    }
                    if(page == 1){
                        adapter.bindSubComments(item, data.comments);
                    }else {
                        adapter.appendSubComments(item, data.comments);
                    }

                    item.subCommentShowNum = adapter.getCommentCount();
                    updateExpandState(item.subCommentNum, item.subCommentShowNum);
                }

                @Override
                public void onFailure(ThorException e) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());

                    //这里获取数据出现异常，恢复展开状态
                    updateExpandState(item.subCommentNum, item.subCommentShowNum);
                }
            });

        }

        /**
         * The totalCount parameter is this comment's reply count and shadows the adapter field.
         * With three or fewer replies the row is hidden. With 8 replies and 3 shown it reads
         * "展开5条回复" with a down arrow, with 8 shown it reads "收起" with an up arrow, and with 0
         * shown it offers all 8.
         */
        private void updateExpandState(int totalCount, int currShow) {
            if (totalCount <= 3) {
                expandLayout.setVisibility(View.GONE);
            } else {
                int hidden = totalCount - currShow;
                if (hidden == 0) {//收起，三角朝上
                    expandLayout.setVisibility(View.VISIBLE);
                    expandText.setText("收起");
                    expandIcon.setImageResource(R.drawable.wdb_homepage_icon_arrow_up_blue);
                } else {//展开，三角朝下
                    expandLayout.setVisibility(View.VISIBLE);
                    expandText.setText("展开" + hidden + "条回复");
                    expandIcon.setImageResource(R.drawable.wdb_homepage_icon_arrow_down_blue);
                }
            }
        }


    }

    /**
     * Opens the input box for a new top-level comment, with the draft cached under feedId and a
     * fixed hint. A response with a non-zero commentId clears that draft and refreshes the
     * fragment around the new id. Any other result shows the failure message, and errors are
     * passed to CommentInputManager keyed by feedId.
     */
    public void sendComment() {
        CommentInputManager.getInstance().showDialog(HomepageUtil.findActivity(recyclerView), new CommentInputManager.CommentCallback() {
            @Override
            public void onSubmit(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    return;
                }

                AddFeedCommentRequest request = new AddFeedCommentRequest();
                request.content = msg;
                request.feedAuthorId = feedAuthorId;
                // If feedId does not parse, the error is printed and the request goes out with
                // feedId left at its default.
                try {
                    request.feedId = Long.parseLong(feedId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HomeApi service = ThorManager.getInstance().getService(HomeApi.class);
                service.addFeedComment(request, new ThorCallback<AddFeedCommentBean>() {
                    @Override
                    public void onSuccess(ThorStatus status, AddFeedCommentBean data) {
                        handleResult(status, data);
                    }

                    public void handleResult(ThorStatus status, AddFeedCommentBean data) {
                        if (data != null && data.commentId != 0L) {
                            CommentInputManager.getInstance().removeCache(feedId);
                            ToastManager.appDefaultToast(AppUtil.getAppContext(), "评论成功");

                            if (commentFragment != null) {
                                commentFragment.refreshComments(String.valueOf(data.commentId));
                            }

                        } else {
                            CommentInputManager.getInstance().showCommentFailed();
                        }
                    }

                    @Override
                    public void onFailure(ThorException e) {
                        CommentInputManager.getInstance().handleCommentError(e, recyclerView.getContext(), feedId);
                    }
                });
            }
        }, CommentInputManager.getInstance().getCache(feedId), "说点什么吧，我都想听", feedId);
    }

    /**
     * On success the comment at the captured position is removed, the total drops by one plus its
     * replies, the list is redrawn and "dynamic_comment_update" is posted with feedId. A failure
     * only shows the server's description.
     */
    private void deleteComment(final int position, long commentId, String feedAuthorId) {
        DelFeedCommentRequest delRequest = new DelFeedCommentRequest();
        delRequest.commentId = commentId;
        delRequest.feedAuthorId = feedAuthorId;

        HomeApi service = ThorManager.getInstance().getService(HomeApi.class);
        service.deleteFeedComment(delRequest, new ThorCallback<Object>() {
            @Override
            public void onSuccess(ThorStatus status, Object data) {
                decreaseTotalBy(comments.remove(position));
                notifyDataSetChanged();
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "删除成功");
                WDMessager.getInstance().post("dynamic_comment_update", feedId);
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
            }
        });
    }

    /**
     * Builds a confirm dialog. Confirming reports the click, starts the delete, dismisses with
     * state loss allowed and asks the fragment to refresh with an empty id. commentFragment is
     * called here without a null check, so setup must have supplied one.
     */
    private void showDeleteDialog(Context context, final int position, final long commentId, final String feedAuthorId) {
        dialog = CommonDialog.newInstance().isShowLeftButton(true)
                .isShowTitle(true)
                .setTitleText("提示")
                .setBodyText("确认要删除这条评论吗？")
                .setLeftButtonText("取消")
                .setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setCommonButtonText("确认").setCommonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WDUT.commitClickEvent("commentDele");
                        deleteComment(position, commentId, feedAuthorId);
                        dialog.dismissAllowingStateLoss();

                        commentFragment.refreshComments("");
                    }
                }).setCanQuitClickOut(true);
        dialog.showDialog(context);
    }


    /**
     * Called from the nested list's change listener when one reply is removed.
     */
    private void decreaseTotal() {
        totalCount--;
    }

    /**
     * Subtracts the comment itself and, when positive, its reply count; a null comment still
     * counts as one.
     */
    private void decreaseTotalBy(FeedOneCommentBean comment) {
        totalCount--;
        if (comment != null && comment.subCommentNum > 0) {
            totalCount -= comment.subCommentNum;
        }
    }


    /**
     * Null data is ignored; otherwise the list is replaced and totalCount is reset from
     * data.totalNum.
     */
    public void setComments(FeedCommentsBean data) {
        if (data == null) {
            return;
        }
        comments.clear();
        totalCount = data.totalNum;
        comments.addAll(data.comments);
        setNewData(comments);
    }

    /**
     * A null or empty page sets noMore instead of adding rows.
     */
    public void appendComments(FeedCommentsBean data) {
        if (data != null && data.comments != null && data.comments.size() != 0) {
            comments.addAll(data.comments);
            addData(data.comments);
        } else {
            noMore = true;
        }
    }

    /**
     * Posted to the parent so it runs after layout, when getHitRect returns real bounds, and the
     * view is enabled first. The hit rect is grown outward by the given pixels and installed as
     * the parent's TouchDelegate. A view holds one delegate, so a later call on the same parent
     * replaces it.
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        ((View)view.getParent()).post(new Runnable() {
            @Override
            public void run(){
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate delegate = new TouchDelegate(bounds, view);
                if(View.class.isInstance(view.getParent())){
                    ((View) view.getParent()).setTouchDelegate(delegate);
                }
            }
        });
    }

    /**
     * Set once an appended page comes back empty; nothing here resets it.
     */
    private boolean noMore = false;

    /**
     * Shows the pressed look for three seconds and then clears it.
     */
    private void flashPressed(final View view){
        view.setPressed(true);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setPressed(false);
            }
        }, 3000);
    }

    /**
     * Sheet entry labelled by its annotation; it only opens the confirm dialog, so nothing is
     * deleted until the user confirms there.
     */
    @CommonOperationDialog.BottomSheetActionDef(showName = "删除")
    private class DeleteAction implements CommonOperationDialog.ActionListener{

        private int position;
        private FeedOneCommentBean comment;

        /**
         * position is the row index at bind time and is what deleteComment later removes from the
         * backing list.
         */
        public DeleteAction(int position, FeedOneCommentBean comment) {
            this.position = position;
            this.comment = comment;
        }

        /**
         * Exceptions from showing the dialog or reporting the click are printed and go no further.
         */
        @Override
        public void onActionClick(View view) {
            try {
                showDeleteDialog(HomepageUtil.findActivity(view), position,
                        comment.commentId, feedAuthorId);
                if (feedVideo!=null){
                    Map utParams = new HashMap<>(2);
                    utParams.put("videoId",feedVideo.getVideoId());
                    utParams.put("feedId",feedVideo.getFeedId());
                    WDUT.trackClickEvent("comment_press_delete",utParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the comment's raw message, without the time suffix that setContentText adds.
     */
    @CommonOperationDialog.BottomSheetActionDef(showName = "复制")
    private class CopyAction implements CommonOperationDialog.ActionListener{

        private String commentText;

        public CopyAction(String commentText) {
            this.commentText = commentText;
        }

        @Override
        public void onActionClick(View view) {
            copyText(view.getContext(), commentText);
            if (feedVideo!=null){
                Map utParams = new HashMap<>(2);
                utParams.put("videoId",feedVideo.getVideoId());
                utParams.put("feedId",feedVideo.getFeedId());
                WDUT.trackClickEvent("comment_press_copy",utParams);
            }
        }

        /**
         * Empty text and a missing clipboard service both show the failure toast; the unlabelled
         * clip is set through PrivacyProxyCall rather than on ClipboardManager directly.
         */
        public void copyText(Context context, String text) {
            if (!TextUtils.isEmpty(text)) {
                ClipboardManager myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (myClipboard != null) {
                    PrivacyProxyCall.Proxy.setPrimaryClip(myClipboard, ClipData.newPlainText(null, text));
                    ToastManager.appDefaultToast(context, "复制成功");
                } else {
                    ToastManager.appDefaultToast(context, "复制失败，请重试");
                }
            } else {
                ToastManager.appDefaultToast(context, "复制失败，请重试");
            }
        }
    }

    /**
     * Opens the report page for one comment.
     */
    @CommonOperationDialog.BottomSheetActionDef(showName = "举报")
    private class ReportAction implements CommonOperationDialog.ActionListener {

        private FeedOneCommentBean comment;

        public ReportAction(FeedOneCommentBean comment) {
            this.comment = comment;
        }

        @Override
        public void onActionClick(View view) {
            reportComment(view.getContext());
        }

        /**
         * Does nothing without a feed video or its author id. The page address comes from remote
         * config, falling back to the built-in default when the config value is empty, and gets
         * commentId and commentUserId appended after "&".
         */
        private void reportComment(Context context){
            WDUT.trackClickEvent("report");
            if (feedVideo==null || TextUtils.isEmpty(feedVideo.getAuthorId())){
                return;
            }
            String baseUrl = "https://h5.shop.example/m/report-center/index.html#/?businessId=11";
            String configUrl = ConfigUtil.getConfig("jubao_new","videoCommentUrl",baseUrl);

            String params = String.format("commentId=%s",comment.getCommentId())+"&"+String.format("commentUserId=%s",comment.authorInfo.userId);

            String uri = (!TextUtils.isEmpty(configUrl) ? configUrl : baseUrl) + "&" + params;
            Nav.from(context).toUri(uri);
        }
    }

}
