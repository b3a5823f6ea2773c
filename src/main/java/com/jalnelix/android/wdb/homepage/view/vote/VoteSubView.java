/*
 * Draws one vote option as a row with a name, a vote count and a progress bar that fills to this
 * option's share of all votes. The parent passes itself in as the data source, and each row reads
 * its own item by taking its view tag as an index into that source's list. When the parent tells
 * the rows about a tap or an initial state, every row recolours itself according to whether it
 * holds the chosen item. Each row then switches selected or unselected, and the matching row also
 * increments the vote counts. Selecting a row posts the progress fill and a slide-and-fade
 * animation. Deselecting resets the bar and hides the count.
 */
package com.jalnelix.android.wdb.homepage.view.vote;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.JoinInfo;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票Item视图
 */

class VoteSubView extends LinearLayout implements VoteItemListener {

    /**
     * Row content whose measured height is copied onto the progress bar, so the bar fills the row
     * from behind.
     */
    private View subView;
    private ProgressBar progressBar;
    private TextView nameTextView;
    private TextView numberTextView;

    /**
     * This row's vote count. It is the numerator of the progress share and is kept equal to its
     * item's voteNum when a vote is added.
     */
    private int voteNum = 0;

    private AnimatorSet animatorSet;

    /**
     * Only the two-argument constructor sets this. It stays null when the three-argument
     * constructor is used alone, and getItemId and the select path would then fail.
     */
    VoteDataSource dataSource;

    public VoteSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.wdb_homepage_vote_sub_view, this);
        findViews();
        initAnimators();

        // One-shot listener: on the first draw the subview has been measured, so its height can be
        // copied onto the progress bar.
        subView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
                Log.d("onPreDraw", subView.getMeasuredHeight() + "----" + layoutParams.height);
                layoutParams.height = subView.getMeasuredHeight();
                progressBar.setLayoutParams(layoutParams);
                subView.getViewTreeObserver().removeOnPreDrawListener(this);
                // The listener is removed first so this runs only once. Returning false cancels
                // this draw pass, so the frame is drawn again with the bar's new height.
                return false;
            }
        });
    }

    public VoteSubView(Context context, VoteDataSource dataSource) {
        this(context, null, 0);
        this.dataSource = dataSource;
    }

    private void findViews() {
        subView = findViewById(R.id.vote_sub_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_view);
        nameTextView = (TextView) findViewById(R.id.name_text_view);
        numberTextView = (TextView) findViewById(R.id.number_text_view);
        // The count starts transparent, and the selection animation fades it to fully opaque.
        numberTextView.setAlpha(0);
    }

    public void setName(String name) {
        nameTextView.setText(name);
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
        String numStr = CommonUtil.formatCount(voteNum);
        numberTextView.setText(String.format("%s票", numStr));
    }

    private void initAnimators() {
        animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        // Moves the name to an absolute x of 30 px while the count fades in. Deselecting clears
        // translationX, which lets layout put the name back.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(nameTextView, "x", 30f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(numberTextView, "alpha", 1f);
        animatorList.add(animator1);
        animatorList.add(animator2);
        animatorSet.playTogether(animatorList.toArray(new Animator[]{}));
        // The duration is read once at construction, so setAnimationRate only affects this set for
        // rows created after it is called.
        animatorSet.setDuration(VoteView.animationDuration);
    }

    @Override
    public void setSelected(boolean selected) {
        // Runs applySelected before the animation is posted, so the count's alpha is already 0
        // when the fade starts.
        super.setSelected(selected);
        applySelected(selected);
        if (selected) {
            startAnimation();
        } else {
            cancelAnimation();
        }
    }

    public void startAnimation() {
        // Posting runs start after pending layout work on the UI thread rather than inside the
        // current call.
        post(new Runnable() {
            @Override
            public void run() {
                animatorSet.start();
            }
        });
    }

    public void cancelAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                animatorSet.cancel();
            }
        });
    }

    public void applySelected(boolean selected) {
        if (selected) {
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    // The total is read when the runnable runs, not when it is posted. When the
                    // rows are notified from the UI thread, the row that adds the vote has already
                    // incremented the total before any row's bar animates.
                    animateProgress(progressBar, voteNum, dataSource.getTotal());
                }
            });
            numberTextView.setVisibility(VISIBLE);
            numberTextView.setAlpha(0f);
            nameTextView.setGravity(Gravity.LEFT);
        } else {
            progressBar.setProgress(0);
            numberTextView.setVisibility(GONE);
            // Sets a fixed name colour and drops the icon, replacing what updateColors applied
            // just before in onItemUpdated or onItemShown.
            nameTextView.setTextColor(Color.parseColor("#4A90E2"));
            nameTextView.setCompoundDrawables(null, null, null, null);
            nameTextView.animate()
                    .translationX(0f)
                    .setDuration(VoteView.animationDuration)
                    .start();
            nameTextView.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onItemUpdated(View currentView, boolean selected) {
        Log.d("Vote", "update--" + selected + "当前item数:" + voteNum + "--总数:" + dataSource.getTotal());
        if (currentView != null) {
            // The tapped row's tag is its index in the data list, so joinInfo is the tapped item.
            // Each row then compares that item with its own item.
            int index = (int) currentView.getTag();
            JoinInfo joinInfo = dataSource.getData().get(index);
            updateColors(joinInfo.id == this.getItemId() ? true : false);
            if (joinInfo.id == this.getItemId()) {
                Log.d("Vote", "update id---" + this.getItemId());
                if (selected) {
                    // Only the tapped row adds the vote, and only when selecting. It bumps its own
                    // count, the item's count and the shared total by one each, then records the
                    // item as chosen.
                    voteNum++;
                    joinInfo.voteNum = voteNum;
                    dataSource.incrementTotal();
                    dataSource.setSelectVoteItem(joinInfo.id);
                    numberTextView.setText(CommonUtil.formatCount(voteNum) + "票");
                    Log.d("Vote", "update-更新item-" + voteNum + "--总数:" + dataSource.getTotal());
                }
            }
        } else {
            // With no tapped view, every row takes the unselected colours but still takes the
            // given selected state.
            updateColors(false);
        }
        // Every row, not just the tapped one, is switched, so selecting shows the result bars on
        // all options.
        setSelected(selected);
    }

    @Override
    public void onItemShown(JoinInfo joinInfo, boolean selected) {
        Log.d("Vote", "show" + selected + ":" + voteNum + ":" + dataSource.getTotal());
        if (joinInfo != null) {
            // Same matching as onItemUpdated, but no count changes: the item is only recorded as
            // chosen and its current count redrawn.
            updateColors(joinInfo.id == getItemId() ? true : false);
            if (joinInfo.id == getItemId()) {
                Log.d("Vote", "show id---" + this.getItemId());
                if (selected) {
                    dataSource.setSelectVoteItem(joinInfo.id);
                    numberTextView.setText(CommonUtil.formatCount(voteNum) + "票");
                    Log.d("Vote", "show" + voteNum + ":" + dataSource.getTotal());
                }
            }
        } else {
            updateColors(false);
        }
        setSelected(selected);
    }

    private void animateProgress(final ProgressBar progressBar, int current, long total) {
        NumberFormat.getInstance().setMaximumFractionDigits(3);
        Log.d("Vote", "progressBarAnimation---" + this.getItemId() + "----" + current + ":" + total);
        // The bar animates from 0 to this row's percentage, rounded up. For example, 3 of 7 votes
        // gives 3/7*100 = 42.86, which becomes 43.
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) (Math.ceil((float) current / (float) total * 100f)))
                .setDuration(VoteView.animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private long getItemId() {
        // The tag must be the Integer index set by the parent before any notify call, or the
        // unboxing and list lookup fail.
        int index = (int) getTag();
        return dataSource.getData().get(index).id;
    }

    private void updateColors(boolean selected) {
        AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 6);
        nameTextView.setTextColor(Color.parseColor(selected ? "#4a90e2" : "#333333"));
        numberTextView.setTextColor(Color.parseColor(selected ? "#4a90e2" : "#666666"));
        Drawable drawable = getResources().getDrawable(selected ? R.drawable.wdb_homepage_icvote_selected : R.drawable.wdb_homepage_icvote_empty);
        // setCompoundDrawables draws only within a drawable's bounds, so the bounds are set to the
        // drawable's intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        nameTextView.setCompoundDrawables(null, null, drawable, null);
        progressBar.setProgressDrawable(getResources().getDrawable(selected ? R.drawable.wdb_homepage_vote_select_progress_view_bg : R.drawable.wdb_homepage_vote_unselect_progress_view_bg));
        setBackgroundResource(selected ? R.drawable.wdb_homepage_vote_select_bg : R.drawable.wdb_homepage_vote_unselect_bg);
    }

}
