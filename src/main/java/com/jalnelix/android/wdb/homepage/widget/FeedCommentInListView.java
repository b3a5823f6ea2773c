/*
 * Shows one comment as a two-line, end-ellipsized text: author name, an optional reply target, a
 * separator and the message. setComment builds a SpannableStringBuilder through appendName, which
 * colors each non-empty name and skips missing ones.
 */
package com.jalnelix.android.wdb.homepage.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedOneCommentBean;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;

/**
 * 动态卡片下只显示一条的评论：“昵称 回复 昵称：内容”
 */
public class FeedCommentInListView extends LinearLayout {

    private TextView commentText;

    public FeedCommentInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        int padding = CommonUtil.dp2px(context, 8);
        // Vertical padding is half the horizontal padding: 8dp on the sides and 4dp on top and
        // bottom, using integer division on pixels.
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundResource(R.color.wdb_homepage_f6);
        commentText = new TextView(context);
        commentText.setTextColor(getResources().getColor(R.color.wdb_homepage_black01));
        commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        commentText.setMaxLines(2);
        commentText.setEllipsize(TextUtils.TruncateAt.END);
        addView(commentText);
    }

    public void setComment(FeedOneCommentBean comment) {
        // A null comment clears the text.
        if (comment == null) {
            commentText.setText("");
            return;
        }
        int nameColor = getResources().getColor(R.color.wdb_homepage_gray01);
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, comment.authorInfo, nameColor);
        // The reply connector is added only when the reply target has a name, so it never appears
        // on its own.
        if (comment.replyUserInfo != null && !TextUtils.isEmpty(comment.replyUserInfo.authorName)) {
            text.append(" 回复 ");
            appendName(text, comment.replyUserInfo, nameColor);
        }
        // The separator appears only when at least one name was written; with no names, only the
        // message is shown.
        if (text.length() > 0) {
            text.append("：");
        }
        if (!TextUtils.isEmpty(comment.commentMsg)) {
            text.append(comment.commentMsg);
        }
        commentText.setText(text);
    }

    private void appendName(SpannableStringBuilder text, FeedOneCommentBean.FeedCommentAuthInfo user, int color) {
        if (user == null || TextUtils.isEmpty(user.authorName)) {
            return;
        }
        int start = text.length();
        text.append(user.authorName);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the connector or separator, from
        // taking the name color.
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
