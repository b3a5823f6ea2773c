/*
 * Displays the replies under one top-level video-feed comment in a RecyclerView and handles every
 * action on a reply row: liking, replying, copying, reporting and deleting. The parent row loads
 * data through bindSubComments or appendSubComments and registers itself with setReplyHost. Each
 * CommentViewHolder reads shared adapter state (feed id, feed author, parentComment, the reply
 * list) and calls back into the adapter for highlighting and deletion. A long press builds an
 * action sheet from the inner action classes. A confirmed delete is sent to the server, and only
 * its success callback shrinks the list and the parent's counters before the DataChangeListener is
 * told.
 */
package homepage.feed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.jalnelix.android.wdb.homepage.model.FeedOneCommentBean;
import com.jalnelix.android.wdb.homepage.model.FeedVideoBean;
import com.jalnelix.android.wdb.homepage.util.CommentInputManager;
import com.jalnelix.android.wdb.homepage.util.HomepageUtil;
import com.jalnelix.android.wdb.homepage.util.LikeAnimUtil;
import com.jalnelix.android.wdb.homepage.view.CommonOperationDialog;
import com.jalnelix.login.WdLogin;
import com.weidian.wdimage.imagelib.view.WdImageView;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import homepage.api.HomeApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubCommentAdapter extends RecyclerView.Adapter<SubCommentAdapter.CommentViewHolder> {


    /**
     * Holder of the top-level comment row these replies belong to; sendReply takes the parent
     * comment id from it and reports new replies back to it, and does nothing while it is null.
     */
    private VideoCommentAdapter.CommentViewHolder replyHost;
    /**
     * Same list object as parentComment.subCommentList after bindSubComments, so removals made
     * here are also seen through the parent bean.
     */
    private List<FeedOneCommentBean> subComments = new ArrayList<>();
    private String feedAuthorId;
    private String feedId;
    private FeedOneCommentBean parentComment;
    private DataChangeListener listener;
    private CommonDialog confirmDialog;

    private FeedVideoBean feedVideo;

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * feedVideoBean must be non-null because its feed id is read here; the id is kept as a string
     * and parsed back to a long when a reply is sent.
     */
    public SubCommentAdapter(String authorId, FeedVideoBean feedVideoBean) {
        this.feedAuthorId = authorId;
        this.feedId = String.valueOf((feedVideoBean.getFeedId()));
        this.feedVideo = feedVideoBean;
    }

    public void setReplyHost(VideoCommentAdapter.CommentViewHolder replyHost) {
        this.replyHost = replyHost;
    }

    private int paddingPx = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 9);

    public CommentViewHolder inflateViewHolder(@NonNull ViewGroup container, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.wdb_homepage_feed_sub_comment_content, container, false));
    }

    /**
     * Indexes subComments directly, so the parent's subCommentShowNum, which drives getItemCount,
     * must never exceed the list size.
     */
    public void bindHolder(@NonNull CommentViewHolder holder, int position) {
        holder.bind(subComments.get(position), position);
    }

    /**
     * Counts the rows the parent says to show, not the loaded list; with no parent bound yet the
     * list shows nothing.
     */
    @Override
    public int getItemCount() {
    	if (this.parentComment == null) {
            return 0;
        }
        return this.parentComment.subCommentShowNum;
    }

    /**
     * Number of replies actually loaded, which can differ from getItemCount when the parent limits
     * how many are shown.
     */
    public int getCommentCount() {
        if (subComments == null) {
            return 0;
        }
        return subComments.size();
    }

    /**
     * True only when the author has a non-empty user id equal to the logged-in user's id; a null
     * author or empty id gives false.
     */
    public boolean isCurrentUser(FeedOneCommentBean.FeedCommentAuthInfo authInfo) {
        return authInfo != null && !TextUtils.isEmpty(authInfo.userId) && authInfo.userId.equals(WdLogin.getInstance().getUserId());
    }

    /**
     * Deletes by the position captured when the action sheet was built; the local list and
     * counters change only after the server reports success.
     */
    private void deleteComment(int position, FeedOneCommentBean comment) {
        try {
            DelFeedCommentRequest request = new DelFeedCommentRequest();
            request.commentId = comment.commentId;
            request.feedAuthorId = this.feedAuthorId;
            HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
            api.deleteFeedComment(request, new ThorCallback<Object>() {

                @Override
                public void onSuccess(ThorStatus thorStatus, Object s) {
                	// Removing by index shifts every later reply down one place, which is why the
                	// whole data set is refreshed below rather than a single row.
                	subComments.remove(position);
                	
                    decrementCounts();
                    notifyDataSetChanged();
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "删除成功");
                    // Broadcasts the feed id so other screens showing this feed's comment count
                    // can refresh.
                    WDMessager.getInstance().post("dynamic_comment_update", feedId);
                }

                @Override
                public void onFailure(ThorException e) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Both the shown count and the total count drop by one so getItemCount stays in step with the
     * list that just lost an entry; the listener lets the parent row update its own reply summary.
     */
    private void decrementCounts() {
    	this.parentComment.subCommentShowNum--;
        this.parentComment.subCommentNum--;
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Replaces the list and stores it on the parent bean as well, so both refer to one list; the
     * caller's list is kept and later mutated by appends and deletes.
     */
    public void bindSubComments(FeedOneCommentBean oneComment, List<FeedOneCommentBean> comments) {
        this.parentComment = oneComment;
        this.subComments = comments;
        oneComment.subCommentList = comments;
        this.notifyDataSetChanged();
    }

    /**
     * Adds to the existing list rather than replacing it. When exactly three replies are already
     * shown and the new batch has more than three, the first three of the batch are taken to be
     * those already present; for example with 3 shown and a batch of 10, items 3 to 9 are
     * appended, giving 10 in total. In any other case the whole batch is appended.
     */
    public void appendSubComments(FeedOneCommentBean oneComment,
            List<FeedOneCommentBean> comments) {
        this.parentComment = oneComment;
        if (subComments.size() == 3 && comments.size() > 3) {
        	this.subComments.addAll(comments.subList(3, comments.size()));
        }
        else {
        	this.subComments.addAll(comments);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the dialog in a field so both button listeners can dismiss it; each call replaces the
     * previous instance.
     */
    private void showDeleteConfirm(Context context, int position, FeedOneCommentBean comment) {
        confirmDialog = CommonDialog.newInstance()
                .isShowLeftButton(true)
                .isShowTitle(true)
                .setTitleText("提示")
                .setBodyText("确认要删除这条评论吗？")
                .setLeftButtonText("取消")
                .setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }).setCommonButtonText("确认")
                .setCommonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WDUT.commitClickEvent("commentDele");
                        // The delete request is started before the dialog closes; its result
                        // arrives later through the API callback.
                        deleteComment(position, comment);
                        // The state-loss-tolerant dismiss lets the dialog close even if the
                        // activity has already saved its state.
                        confirmDialog.dismissAllowingStateLoss();
                    }
                }).setCanQuitClickOut(true);
        confirmDialog.showDialog(context);
    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the row in its pressed state for three seconds as feedback for a long press or a reply
     * tap.
     */
    private void highlightView(final View view) {
        view.setPressed(true);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setPressed(false);
            }
        }, 3000);
    }

    /**
     * Every row uses the same layout, so a single constant view type is returned.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Action-sheet entry that copies the comment text and, when feed data exists, records the copy
     * with the video and feed ids.
     */
    @CommonOperationDialog.BottomSheetActionDef(showName = "复制")
    private class CopyAction implements CommonOperationDialog.ActionListener {
        private String copyText;

        public CopyAction(String copyText) {
            this.copyText = copyText;
        }

        @Override
        public void onActionClick(View v) {
            copyToClipboard(v.getContext(), copyText);
            if(feedVideo!=null) {
                Map<String, Object> params = new HashMap<String, Object>(2);
                params.put("videoId", feedVideo.getVideoId());
                params.put("feedId", feedVideo.getFeedId());
                WDUT.trackClickEvent("comment_press_copy", params);
            }
        }

        /**
         * An empty text or a missing clipboard service both end in the failure toast; otherwise
         * the text is set as a plain-text clip without a label through the privacy proxy and
         * success is shown.
         */
        public void copyToClipboard(Context context, String msg) {
            if (TextUtils.isEmpty(msg)) {
                ToastManager.appDefaultToast(context, "复制失败，请重试");
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器
            if (clipboard != null) {
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText(null, msg);
                // 将ClipData内容放到系统剪贴板里。
                PrivacyProxyCall.Proxy.setPrimaryClip(clipboard,mClipData);
                ToastManager.appDefaultToast(context, "复制成功");
            } else {
                ToastManager.appDefaultToast(context, "复制失败，请重试");
            }
        }
    }

    /**
     * Action-sheet entry that opens the report page for one comment; it is added only when the
     * remote config switch allows reporting.
     */
    @CommonOperationDialog.BottomSheetActionDef(showName = "举报")
    private class ReportAction implements CommonOperationDialog.ActionListener {

        private FeedOneCommentBean comment;

        public ReportAction(FeedOneCommentBean commentData) {
            this.comment = commentData;
        }

        @Override
        public void onActionClick(View v) {
            reportComment(v.getContext());
        }

        /**
         * Does nothing unless the feed has a non-empty author id. The base address comes from
         * remote config, falling back to the built-in default when the config returns empty. The
         * comment id and the commenter's id are appended as extra query parameters joined with
         * '&', so a base ending in 'businessId=11' with comment 42 by user u7 becomes
         * '...businessId=11&commentId=42&commentUserId=u7'. authorInfo is non-null here because
         * bind skips items without it.
         */
        private void reportComment(Context context) {
            WDUT.trackClickEvent("report");
            if (feedVideo != null && !TextUtils.isEmpty(feedVideo.getAuthorId())) {
                String jubaoBaseUrl = ConfigUtil.getConfig("jubao_new", "videoCommentUrl", "https://h5.market.example/m/report-center/index.html#/?businessId=11");
                if (TextUtils.isEmpty(jubaoBaseUrl)) {
                    jubaoBaseUrl = "https://h5.market.example/m/report-center/index.html#/?businessId=11";
                }
                StringBuilder sb = new StringBuilder();
                sb.append(jubaoBaseUrl).append("&");
                sb.append(String.format("commentId=%s", comment.getCommentId())).append("&");
                sb.append(String.format("commentUserId=%s", comment.authorInfo.userId));
                Nav.from(context).toUri(sb.toString());
            }
        }
    }

    /**
     * Action-sheet entry that asks for confirmation before deleting; bind adds it only for
     * comments written by the logged-in user.
     */
    @CommonOperationDialog.BottomSheetActionDef(showName = "删除")
    private class DeleteAction implements CommonOperationDialog.ActionListener {

        private int position;
        private FeedOneCommentBean comment;

        public DeleteAction(int position, FeedOneCommentBean comment) {
            this.position = position;
            this.comment = comment;
        }

        @Override
        public void onActionClick(View v) {
            try {
                // The dialog needs the hosting activity, found from the clicked view; any failure
                // there or in tracking is only printed.
                showDeleteConfirm(HomepageUtil.findActivity(v), position, comment);
                if(feedVideo!=null) {
                    Map<String, Object> params = new HashMap<String, Object>(2);
                    params.put("videoId", feedVideo.getVideoId());
                    params.put("feedId", feedVideo.getFeedId());
                    WDUT.trackClickEvent("comment_press_delete", params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Called after a successful delete has lowered the parent comment's counters.
     */
    interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * liked and likeCount mirror the bound comment so a like tap can update the screen at once,
     * before any server reply.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private WdImageView avatar;
        private TextView nameView;
        private TextView contentView;
        private View likeLayout;
        private FeedOneCommentBean comment;
        private boolean liked;
        private long likeCount;
        private TextView praiseView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (WdImageView) itemView.findViewById(R.id.iv_logo);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            likeLayout = itemView.findViewById(R.id.comment_tweet_layout);
            praiseView = itemView.findViewById(R.id.praise_text);
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikeClick();
                }
            });
        }

        private void onLikeClick() {
            // Stops here when the user is not logged in; the check itself handles the prompt.
            if (!HomepageUtil.checkLogin(itemView.getContext(), null)) {
                return;
            }
            toggleLike();
        }

        /**
         * Updates the UI optimistically: it flips the local flag, adjusts the count, plays the
         * animation and fires the matching request, then writes the new state into the comment
         * bean so a later rebind shows it. For example, unliked with 4 likes becomes liked with 5,
         * sends the like request and tracks type 1; undoing sends the unlike request and tracks
         * type 0.
         */
        public void toggleLike() {
            int type;
            if (liked) {
                liked = false;
                likeCount = likeCount - 1;
                playUnlikeAnim();
                cancelPraise();
                type = 0;
                comment.currentUserFavour = false;
            } else {
                liked = true;
                likeCount = likeCount + 1;
                playLikeAnim();
                sendPraise();
                type = 1;
                comment.currentUserFavour = true;
            }

            this.comment.favourNum = likeCount;
            // A count of zero or below shows no number at all.
            String praiseText = likeCount <= 0 ? "" : String.format("%s", HomepageUtil.formatCount(likeCount));
            praiseView.setText(praiseText);

            Map<String, Object> params = new NullMap(1);
            params.put("type", type);
            WDUT.trackClickEvent("commentary_commentary", params);
        }

        private void playLikeAnim() {
            LikeAnimUtil.playLike(likeLayout);
        }

        private void playUnlikeAnim() {
            LikeAnimUtil.playUnlike(likeLayout);
        }

        /**
         * Like and unlike send the same payload to different endpoints; the target is this comment
         * and its author, and the liker is the logged-in user.
         */
        private void sendPraise() {
            Map<String, String> favourObj = new HashMap<>(6);
            favourObj.put("userSource", "0");
            favourObj.put("targetType", "" + 1);
            favourObj.put("targetId", String.valueOf(this.comment.commentId));
            favourObj.put("targetAuthor", this.comment.authorInfo.userId);
            favourObj.put("targetAuthorSource", "" + 0);
            favourObj.put("bizGroup", String.valueOf(19));
            favourObj.put("userId", WdLogin.getInstance().getUserId());
            HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
            api.likeInteraction(favourObj, new ThorCallback<Boolean>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, Boolean object) {
                    // The success result is ignored and failures are only printed, so the
                    // optimistic change made in toggleLike stays whatever the server answers.
                    handleResult(thorStatus, object);
                }

                public void handleResult(ThorStatus status, Boolean data) {
                }

                @Override
                public void onFailure(ThorException e) {
                    e.printStackTrace();
                }
            });
        }

        private void cancelPraise() {
            Map<String, String> unfavourObj = new HashMap<>(6);
            unfavourObj.put("userSource", "" + 0);
            unfavourObj.put("targetType", "" + 1);
            unfavourObj.put("targetId", String.valueOf(this.comment.commentId));
            unfavourObj.put("targetAuthor", this.comment.authorInfo.userId);
            unfavourObj.put("targetAuthorSource", "" + 0);
            unfavourObj.put("bizGroup", String.valueOf(19));
            unfavourObj.put("userId", WdLogin.getInstance().getUserId());
            HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
            api.unlikeInteraction(unfavourObj, new ThorCallback<Boolean>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, Boolean object) {
                    handleResult(thorStatus, object);
                }

                public void handleResult(ThorStatus status, Boolean data) {
                }

                @Override
                public void onFailure(ThorException e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * Items without author info are skipped and the recycled row keeps its previous content.
         * The author's user id must be non-null because equals is called on it to decide the
         * author tag.
         */
        public void bind(final FeedOneCommentBean item, final int position) {
            if (item == null || item.authorInfo == null) {
                return;
            }
            comment = item;

        	// Marks replies written by the feed's own author.
        	if ((item.authorInfo.userId).equals(feedAuthorId)) {
        		itemView.findViewById(R.id.tv_author_tag).setVisibility(View.VISIBLE);
        	} else {
        		itemView.findViewById(R.id.tv_author_tag).setVisibility(View.GONE);
        	}
        	
            final FeedOneCommentBean.FeedCommentAuthInfo authorInfo = item.authorInfo;
            final FeedOneCommentBean.FeedCommentAuthInfo replyUserAuthorInfo = item.replyUserInfo;
            
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> ds = new HashMap<>();
                    ds.put("authorId", String.valueOf(authorInfo.userId));
                    WDUT.commitClickEvent("commentPortrait", ds);
                    Nav.from(v.getContext()).toUri("shopbuyer://wdb/seller_profile?userId=" + authorInfo.userId);
                }
            });
            // Prefers the shop logo, then the personal avatar; with neither, a default image is
            // shown and the profile click is removed.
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
            	// Name taps reuse the avatar's click, so they open the profile only while the
            	// avatar still has its listener.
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

            itemView.setLongClickable(true);
            // Returning true consumes the press. The sheet opens 500 ms later, after the highlight
            // and haptic feedback have started; copy is always offered, report only when the
            // config flag parses as true, and delete only for the user's own comment.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    highlightView(itemView);
                    // Ignores the global haptic setting so the vibration happens even when
                    // system-wide feedback is off.
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonOperationDialog dialog = new CommonOperationDialog(item.commentMsg, feedVideo);
                            dialog.addAction(new CopyAction(item.commentMsg));
                            if (Boolean.parseBoolean(ConfigUtil.getConfig("jubao_new", "showCommentJubao", "false"))) {
                                dialog.addAction(new ReportAction(item));
                            }
                            if (isCurrentUser(authorInfo)) {
                                dialog.addAction(new DeleteAction(position, item));
                            }
                            dialog.showSafely(HomepageUtil.findActivity(itemView));


                        }
                    }, 500);
                    return true;
                }
            });

            showContent(item);
            //点击内容回复该评论
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    highlightView(itemView);
                    // Blocks logged-in users from replying to their own comment; users who are not
                    // logged in pass through to the input dialog.
                    if (WdLogin.getInstance().isLogin() && WdLogin.getInstance().getUserId().equals(item.authorInfo.userId)) {
                        ToastManager.appDefaultToast(v.getContext(), "自己不能回复自己哦~");
                        return;
                    }
                    
                    WDUT.trackClickEvent("secondComment");
                    // The input dialog is keyed by the comment id, so an unsent draft for this
                    // comment is restored and removed again only after a successful reply; empty
                    // submissions are dropped.
                    CommentInputManager.getInstance().showDialog(HomepageUtil.findActivity(v), new CommentInputManager.CommentCallback() {
                        @Override
                        public void onSubmit(String content) {
                            if (TextUtils.isEmpty(content)) return;
                            sendReply(item, content);
                        }
                    }, CommentInputManager.getInstance().getCache(item.getCommentId()), "回复 " + (item.authorInfo == null ? "" : item.authorInfo.authorName), item.getCommentId());
                }
            });

            // Restores like state from the bean every bind, since recycled holders still carry the
            // previous row's values.
            if (item.currentUserFavour) {
                liked = true;
                likeLayout.setSelected(true);
            } else {
                liked = false;
                likeLayout.setSelected(false);
            }
            likeCount = item.favourNum;
            praiseView.setText(item.favourNum == 0 ? "" : HomepageUtil.formatCount(item.favourNum));
        }

        /**
         * Places the relative time either on the text's last line or on a new line. The plain text
         * is laid out twice at the available width, once alone and once with two spaces and the
         * time appended; if both give the same line count the time fits inline, otherwise it moves
         * below. For example, 'hi' with no reply prefix becomes 'hi  ' with the time starting at
         * index 4.
         */
        private void showContent(FeedOneCommentBean mComment) {
            FeedOneCommentBean.FeedCommentAuthInfo replyUserAuthorInfo = mComment.replyUserInfo;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String time = HomepageUtil.formatTime(System.currentTimeMillis(), mComment.createTime);

            // Usable text width is the screen width minus 84 dp and 59 dp, turned into pixels.
            int wid = contentView.getResources().getDisplayMetrics().widthPixels - AppUtil.DensityUtil.dip2px(contentView.getContext(), 84) - AppUtil.DensityUtil.dip2px(contentView.getContext(), 59);
            final StringBuilder sb = new StringBuilder();
            if (replyUserAuthorInfo != null && !TextUtils.isEmpty(replyUserAuthorInfo.authorName)) {
                sb.append("回复 ");
                sb.append(replyUserAuthorInfo.authorName);
                sb.append(":");
            }
            sb.append(mComment.commentMsg);
            Layout l = HomepageUtil.createLayout(sb, contentView, wid);
            int lc = l.getLineCount();
            l = HomepageUtil.createLayout(String.format("%s  %s", sb, time), contentView, wid);
            int lc1 = l.getLineCount();
            if (replyUserAuthorInfo != null && !TextUtils.isEmpty(replyUserAuthorInfo.authorName)) {
                ssb.append("回复 ").append(replyUserAuthorInfo.authorName).append(":");
                // The grey span starts at 3, just after the two-character prefix and its space,
                // and covers only the replied-to user's name.
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 3, 3 + replyUserAuthorInfo.authorName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            ssb.append(mComment.commentMsg);
            ssb.append("  ");

            int index = ssb.length();
            if (lc == lc1) {
                ssb.append(time);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), index, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new AbsoluteSizeSpan(11, true), index, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ssb.append("\n");
                ssb.append(time);
                // Starts one past index so the newline is left outside the grey, 11 dp time
                // styling.
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), index + 1, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new AbsoluteSizeSpan(11, true), index + 1, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            contentView.setText(ssb);
        }

        /**
         * Sends nothing without a host row. The new reply points at the tapped comment through
         * replyId and at the host's top-level comment through parentId.
         */
        private void sendReply(final FeedOneCommentBean toUserComment, String content) {
            if (replyHost == null) {
                return;
            }
            AddFeedCommentRequest req = new AddFeedCommentRequest();
            req.content = content;
            req.feedId = Long.valueOf(feedId);
            req.feedAuthorId = feedAuthorId;
            req.replyId = toUserComment.commentId;
            req.parentId = replyHost.getComment().commentId;

            HomeApi api = ThorManager.getInstance().getService(HomeApi.class);
            api.addFeedComment(req, new ThorCallback<AddFeedCommentBean>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, AddFeedCommentBean addCommentBean) {
                    handleAddResult(thorStatus, addCommentBean);
                }

                public void handleAddResult(ThorStatus status, AddFeedCommentBean bean) {
                    // A missing bean or a comment id of zero is treated as a failed post even
                    // though the call itself succeeded.
                    if (bean == null || bean.commentId == 0) {
                        CommentInputManager.getInstance().showCommentFailed();
                        return;
                    }
                    if (replyHost != null) {
                        // The host row refreshes its replies from the new id; this adapter does
                        // not insert the reply itself.
                        replyHost.onReplyAdded(bean.commentId);
                    }
                    CommentInputManager.getInstance().removeCache(toUserComment.getCommentId());
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "评论成功");
                }

                @Override
                public void onFailure(ThorException e) {
                    // Error handling is delegated together with the draft key so the typed text
                    // can stay cached for another try.
                    CommentInputManager.getInstance().handleCommentError(e, itemView.getContext(), toUserComment.getCommentId());
                }
            });
        }
    }
}
