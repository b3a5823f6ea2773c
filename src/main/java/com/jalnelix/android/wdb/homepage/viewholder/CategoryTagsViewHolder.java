/*
 * Binds a home-feed card that shows topic tags as pictures with "#"-prefixed titles. The
 * constructor looks up five picture slots and five title slots once. Each bindData call then fills
 * either the first two slots or all five, depending on how many cards the feed holds. A tap on a
 * picture logs a click event and routes to that tag's detail page. The log uses the position index
 * and card type that bindData stored.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CategoryTagsModel;
import com.jalnelix.android.wdb.homepage.model.HomeTagItemBean;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CommonUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.Map;

public class CategoryTagsViewHolder extends HomeCardViewHolder<CategoryTagsModel> {
    /**
     * Recomputed by calcTagCount on every bind, so it only ever holds 2 or 5, and it also bounds
     * the hide loop at the end of bindData.
     */
    private int tagCount = 5;//默认5个，5个和2个（显示前两个）

    /**
     * Index i of picViews and titleViews belongs to the same tag, and both arrays are filled from
     * parallel id arrays in bindViews.
     */
    private WdImageView[] picViews = new WdImageView[5];
    private TextView[] titleViews = new TextView[5];

    private TextView subTitle;
    private View lineTwo;

    public CategoryTagsViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public void bindViews(View view) {
        int[] ids = new int[]{R.id.pic_one, R.id.pic_two, R.id.pic_three, R.id.pic_four, R.id.pic_five};
        int[] titleIds = new int[]{R.id.title_one, R.id.title_two, R.id.title_three, R.id.title_four, R.id.title_five};
        subTitle = (TextView) view.findViewById(R.id.sub_one);
        lineTwo = view.findViewById(R.id.line_two);
        for (int i = 0; i < 5; i++) {
            picViews[i] = (WdImageView) view.findViewById(ids[i]);
            titleViews[i] = (TextView) view.findViewById(titleIds[i]);
        }
    }

    @Override
    public void bindData(final int position, View itemView, ViewGroup parent, CategoryTagsModel data) {
        // An empty or missing card list returns before any view is touched, so a recycled view
        // keeps what it showed before.
        if (data == null || data.feed == null ||
                data.feed.labelCards == null || data.feed.labelCards.isEmpty()) return;
        setPositionIndex(position);
        setTabId(data.frontType);
        // Example: 3 cards gives tagCount 2, so slots 2 to 4 and the second line are hidden with
        // GONE, and only the first two cards are shown.
        tagCount = calcTagCount(data.feed.labelCards.size());
        setTagsVisible(tagCount == 5);
        // Cards beyond tagCount are ignored. With 7 cards, count is 5; with 3 cards, count is 2;
        // with 1 card, count is 1.
        int count = Math.min(tagCount, data.feed.labelCards.size());
        for (int i = 0; i < count; i++) {
            final HomeTagItemBean tagItem = data.feed.labelCards.get(i);
            picViews[i].setVisibility(View.VISIBLE);
            titleViews[i].setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(tagItem.tag)) {
                titleViews[i].setText("#" + tagItem.tag);
            } else {
                titleViews[i].setText("");
            }
            // Only the first card's recReason feeds the single shared subtitle, which is hidden
            // when that reason is empty.
            if (i == 0) {
                if (!TextUtils.isEmpty(tagItem.recReason)) {
                    subTitle.setText(tagItem.recReason);
                    subTitle.setVisibility(View.VISIBLE);
                } else {
                    subTitle.setVisibility(View.GONE);
                }
            }

            picViews[i].load(tagItem.tagImage);

            // A new listener is set on every bind, so a recycled view's tap refers to the tag of
            // the current bind.
            picViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(tagItem.tag, tagItem.tagId, tagItem.spoor, position);
                }
            });
        }
        // This loop only runs with exactly one card: tagCount is 2 and count is 1, so slot 1
        // becomes INVISIBLE and keeps its layout space.
        for (int i = count; i < tagCount; i++) {
            picViews[i].setVisibility(View.INVISIBLE);
            titleViews[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so in two-tag mode slots 2 to 4 and lineTwo take up no
     * space.
     */
    private void setTagsVisible(boolean isShowAll) {
        int visibility = isShowAll ? View.VISIBLE : View.GONE;
        lineTwo.setVisibility(visibility);
        for (int i = 2; i < 5; i++) {
            picViews[i].setVisibility(visibility);
            titleViews[i].setVisibility(visibility);
        }
    }

    /**
     * The click log takes positionIndex and cardType from the base-class values set in bindData.
     * The route then receives only the tag name and id.
     */
    private void onTagClick(String tagName, String tagId, String spoor, int position) {
        Map<String, String> utMap = new NullMap<String, String>();
        utMap.put("tagId", tagId);
        utMap.put("spoor", spoor);
        utMap.put("positionIndex", getPositionIndex());
        utMap.put("cardType", getTabId());
        WDUT.commitClickEvent("tag_relate_tag", utMap);
        Bundle bundle = new Bundle();
        bundle.putString("tagName", tagName);
        bundle.putString("tagId", tagId);
        WDBRoute.shopTagDetail(CommonUtil.getContext(), bundle);
    }

    /**
     * Example: total 4 gives 2, and total 5 or 12 gives 5.
     */
    private int calcTagCount(int total) {
        return total < 5 ? 2 : 5;
    }
}
