/*
 * Binds a related-tags card from a CategoryTagsModel. Fewer than five labelCards use the two-slot
 * mode; five or more use all five slots and the second row. prepareView caches five image and
 * title pairs once. inflateData picks the mode, shows or hides the second row, fills the slots and
 * blanks any unused slot in the chosen mode. Tapping an image logs tag_relate_tag and opens tag
 * detail with the tag's name and id.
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
import com.jalnelix.android.wdb.homepage.util.HomeUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.Map;

/**
 * 相关标签卡片，展示两个或五个标签
 */
public class TagRelateTagsVH extends FeedViewHolder<CategoryTagsModel> {

    private TextView mSubView;
    /**
     * Recomputed on every bind from the card count.
     */
    private int showType = 5;
    private static final int TYPE_FIVE = 5;
    private static final int TYPE_TWO = 2;
    private View lineTwoView;

    public TagRelateTagsVH(View itemView) {
        super(itemView);
        prepareView(itemView);
    }

    /**
     * Field initializers run right after super(), so both arrays exist before the constructor
     * calls prepareView, even though they are declared below it.
     */
    private WdImageView mImageViews[] = new WdImageView[5];
    private TextView mTitleViews[] = new TextView[5];

    @Override
    public void prepareView(View contentView) {
        int picIds[] = new int[]{R.id.pic_one, R.id.pic_two, R.id.pic_three, R.id.pic_four, R.id.pic_five};
        int titleIds[] = new int[]{R.id.title_one, R.id.title_two, R.id.title_three, R.id.title_four, R.id.title_five};
        mSubView = (TextView) contentView.findViewById(R.id.sub_one);
        lineTwoView = contentView.findViewById(R.id.line_two);
        for (int i = 0; i < 5; i++) {
            mImageViews[i] = (WdImageView) contentView.findViewById(picIds[i]);
            mTitleViews[i] = (TextView) contentView.findViewById(titleIds[i]);
        }
    }

    @Override
    public void inflateData(final int position, View convertView, ViewGroup parentView, CategoryTagsModel data) {
        // Missing or empty labelCards return early, and the row keeps the previous bind's content.
        if (data == null || data.feed == null || data.feed.labelCards == null || data.feed.labelCards.isEmpty()) {
            return;
        }

        setPagePosition(position);
        // For example, 3 cards give TYPE_TWO, so only the first two show; 7 cards give TYPE_FIVE,
        // so the first five show.
        showType = getShowType(data.feed.labelCards.size());
        // Hides slots 2 to 4 and the second line in two-slot mode before filling, and makes them
        // visible in five-slot mode.
        showLineTwo(showType == TYPE_FIVE);
        int size = Math.min(showType, data.feed.labelCards.size());
        for (int i = 0; i < size; i++) {
            final HomeTagItemBean bean = data.feed.labelCards.get(i);
            mImageViews[i].setVisibility(View.VISIBLE);
            mTitleViews[i].setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.tag)) {
                mTitleViews[i].setText("#" + bean.tag);
            } else {
                mTitleViews[i].setText("");
            }
            // Only the first card's recReason fills the subtitle.
            if (i == 0) {
                if (!TextUtils.isEmpty(bean.recReason)) {
                    mSubView.setText(bean.recReason);
                    mSubView.setVisibility(View.VISIBLE);
                } else {
                    mSubView.setVisibility(View.GONE);
                }
            }

            mImageViews[i].load(bean.tagImage);
            mImageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoTagDetail(bean.tag, bean.tagId, bean.spoor, position);
                }
            });
        }
        // In five-slot mode size is always 5, so this loop runs only in two-slot mode with a
        // single card. In that case it blanks slot 1.
        for (int i = size; i < showType; i++) {
            mTitleViews[i].setText("");
            mImageViews[i].setVisibility(View.INVISIBLE);
            mTitleViews[i].setVisibility(View.INVISIBLE);
        }
    }

    private int getShowType(int size) {
        // Any count below 5, including 1, gives TYPE_TWO.
        return size < 5 ? TYPE_TWO : TYPE_FIVE;
    }

    private void showLineTwo(boolean show) {
        int empty = show ? View.VISIBLE : View.GONE;
        lineTwoView.setVisibility(empty);
        for (int i = 2; i < 5; i++) {
            mImageViews[i].setVisibility(empty);
            mTitleViews[i].setVisibility(empty);
        }
    }

    /**
     * The logged page index comes from getPagePosition. The route uses the application context
     * from HomeUtil.
     */
    private void gotoTagDetail(String tag, String tagId, String spoor, int position) {
        Map<String, String> pro = new NullMap<>();
        pro.put("tagId", tagId); //标签id
        pro.put("spoor", spoor); //标签spoor
        pro.put("pageIndex", getPagePosition());
        WDUT.commitClickEvent("tag_relate_tag", pro);

        Bundle bundle = new Bundle();
        bundle.putString("tagName",tag);
        bundle.putString("tagId",tagId);
        WDBRoute.shopTagDetail(HomeUtil.getAppContext(), bundle);
    }
}
