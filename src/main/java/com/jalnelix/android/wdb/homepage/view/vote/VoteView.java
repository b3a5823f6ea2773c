/*
 * Builds a vertical list of vote rows from a list of items and acts as their shared data source.
 * It keeps the items, the running total of votes and the chosen item id. Taps are passed to an
 * outside listener along with the index and the opposite of the row's current selection. The view
 * does not change anything itself on a tap; the caller reports back through notifyUpdateChildren.
 * notifyItemShown restores a saved state without counting a new vote, and cancelVote takes one
 * vote back off the chosen item. The chosen id and the deadline flag are read by setVoteData, so
 * they must be set before it is called.
 */
package com.jalnelix.android.wdb.homepage.view.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.model.JoinInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票视图
 */

public class VoteView extends LinearLayout implements View.OnClickListener, VoteDataSource {

    /**
     * Static, so one rate is shared by every VoteView and row in the process.
     */
    static long animationDuration = 650;
    /**
     * Id of the chosen item. Zero means nothing is chosen: cancelVote resets it to 0, and
     * setVoteData shows results only when it is above 0.
     */
    long selectId;
    /**
     * Once true, taps are ignored and setVoteData shows the results even when nothing is chosen.
     */
    boolean timeOver;

    private VoteClickListener voteListener;
    private List<JoinInfo> items = new ArrayList<>();
    /**
     * Rows in the same order as items, so index i in one list matches index i in the other.
     */
    private List<VoteItemListener> subViews = new ArrayList<>();
    private long total;

    public VoteView(Context context) {
        this(context, null);
    }

    public VoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 设置选中的投票item的id
     */
    public void setSelectId(long selectId) {
        this.selectId = selectId;
    }

    /**
     * 设置是否截至
     */
    public void setTimeOver(boolean timeOver) {
        this.timeOver = timeOver;
    }

    /**
     * 设置投票数据
     */
    public void setVoteData(List<JoinInfo> voteSubViewDatas) {
        // At least two options are required. A null list throws NullPointerException, and a list
        // of 0 or 1 items throws IllegalArgumentException.
        if (voteSubViewDatas == null) {
            throw new NullPointerException("Vote data can not be empty~!");
        } else if (voteSubViewDatas.size() <= 1) {
            throw new IllegalArgumentException("Vote size error~!");
        }

        // Everything is rebuilt from scratch, so calling this again replaces the previous rows and
        // recomputes the total.
        this.removeAllViews();
        items.clear();
        subViews.clear();
        total = 0;
        JoinInfo selectItem = null;
        for (int i = 0; i < voteSubViewDatas.size(); i++) {
            JoinInfo item = voteSubViewDatas.get(i);
            total += item.voteNum;
            VoteSubView v = new VoteSubView(this.getContext(), this);
            v.setName(item.content);
            v.setVoteNum(item.voteNum);
            items.add(item);

            // The index stored as the row's tag is how rows and onClick find their item in items.
            item.position = i;
            v.setTag(i);
            v.setOnClickListener(this);
            // Compared against the selectId already set. If no item matches, selectItem stays
            // null.
            if (item.id == selectId) {
                selectItem = item;
            }
            addSubView(v);
            addView(v);
        }

        Log.d("Vote", "initVote---" + total);
        // The rows already have LinearLayout params from addView, so the cast holds. Each row gets
        // 3dp above and below.
        int mars = AppUtil.DensityUtil.dip2px(this.getContext(), 3);
        for (VoteItemListener voteSubView : subViews) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((VoteSubView) voteSubView).getLayoutParams();
            layoutParams.setMargins(0, mars, 0, mars);
            ((VoteSubView) voteSubView).setLayoutParams(layoutParams);
        }
        if (selectId > 0 || timeOver) {
            // With a null item, every row takes the unselected colours but is still selected,
            // which shows the result bars with no chosen option.
            notifyItemShown(selectItem, true);
        }
    }

    /**
     * 设置动画速率
     */
    public void setAnimationRate(long animateRate) {
        // Only values from 101 to 5000 ms are accepted. Anything else is silently ignored and the
        // previous duration is kept.
        if (animateRate > 100 && animateRate <= (1000 * 5)) {
            animationDuration = animateRate;
        }
    }

    /**
     * 取消投票
     */
    public void cancelVote() {
        // Runs only when rows and items line up. The chosen item loses one vote, clamped at 0, and
        // every row's count label is refreshed.
        if (subViews.size() == items.size()) {
            for (int i = 0; i < subViews.size(); i++) {
                VoteSubView voteSubView = (VoteSubView) subViews.get(i);
                JoinInfo item = items.get(i);
                if (item.id == selectId) {
                    Log.d("Vote", "cancelVote-cancel--" + item.id + ":" + item.voteNum);
                    item.voteNum--;
                    if (item.voteNum < 0) {
                        item.voteNum = 0;
                    }
                }
                voteSubView.setVoteNum(item.voteNum);
                Log.d("Vote", "cancelVote---" + total + ":" + item.voteNum);
            }
            // The total is rebuilt from the item counts rather than decremented, so it stays equal
            // to their sum.
            total = 0;
            for (int i = 0; i < items.size(); i++) {
                JoinInfo item = items.get(i);
                total += item.voteNum;
            }
        }
        // Cleared even when the sizes do not match.
        selectId = 0;
    }

    /**
     * 更新items和颜色以及选中item的显示
     */
    public void notifyUpdateChildren(View currentView, boolean selected) {
        Log.d("Vote", "notifyUpdateChildren---" + total);
        for (VoteItemListener subView : subViews) {
            subView.onItemUpdated(currentView, selected);
        }
    }

    /**
     * 刷新items和颜色以及选中item的现实
     * 不同与notifyUpdateChildren的是它不需要增加票数
     */
    public void notifyItemShown(JoinInfo joinInfo, boolean selected) {
        for (VoteItemListener subView : subViews) {
            subView.onItemShown(joinInfo, selected);
        }
    }

    /**
     * 设置投票监听器
     */
    public void setVoteListener(VoteClickListener voteListener) {
        this.voteListener = voteListener;
    }

    @Override
    public void onClick(View v) {
        if (voteListener != null && !timeOver) {
            int index = (int) v.getTag();
            // Asks for the opposite of the row's current selection, so tapping a selected row
            // requests deselection.
            voteListener.onVoteClick(v, index, !v.isSelected());
        }
    }

    private void addSubView(VoteItemListener cell) {
        // Skips a row that is already registered, so the same row is never notified twice.
        if (subViews.contains(cell)) {
            return;
        }
        subViews.add(cell);
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public void incrementTotal() {
        total++;
    }

    @Override
    public List<JoinInfo> getData() {
        // The live list is returned, so rows that change an item's voteNum change the data this
        // view holds.
        return items;
    }

    @Override
    public void setSelectVoteItem(long selectId) {
        this.selectId = selectId;
    }
}
