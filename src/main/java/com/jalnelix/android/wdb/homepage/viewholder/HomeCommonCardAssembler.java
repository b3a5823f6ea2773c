/*
 * Binds an operation card with a title behind a red "#", content text, an optional tip line, up to
 * three pictures and an optional tap target. inflateData fills these from the model's feed. It
 * hands the pictures to setPicArea, which picks either a single wide image or a row of two or
 * three square images. A tap on the touch area logs the URL and list position, then opens the
 * forward URL as a static H5 page.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeCommonModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCommonCardAssembler extends FeedViewHolder<HomeCommonModel> {

    private TextView cardTitle;
    private TextView cardCount;
    private TextView cardContent;
    private View picArea;
    private View dividerOne;
    private View dividerTwo;
    private View touchArea;
    /**
     * Filled in the same order as itemIds, so picImg[i] is the view with id itemIds[i].
     */
    private WdImageView[] picImg;
    private final int[] itemIds = {R.id.pic_one, R.id.pic_two, R.id.pic_three};

    public HomeCommonCardAssembler(View itemView) {
        super(itemView);
        // The array must exist before prepareView stores the three image views into it.
        picImg = new WdImageView[3];
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        cardTitle = contentView.findViewById(R.id.card_title);
        cardCount = contentView.findViewById(R.id.count_tv);
        cardContent = contentView.findViewById(R.id.content_tv);
        picArea = contentView.findViewById(R.id.pic_area);
        dividerOne = contentView.findViewById(R.id.divider_one);
        dividerTwo = contentView.findViewById(R.id.divider_two);
        touchArea = contentView.findViewById(R.id.touch_area);
        for (int i = 0; i < 3; i++) {
            picImg[i] = contentView.findViewById(itemIds[i]);
        }
    }

    @Override
    public void inflateData(final int position, View convertView, ViewGroup parentView, final HomeCommonModel data) {
        // Returning before setPagePosition leaves every view as it was from the previous bind.
        if (data == null || data.feed == null) {
            return;
        }
        setPagePosition(position);

        SpannableString spannableString = new SpannableString("#" + data.feed.title);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppUtil.getAppContext().getResources().getColor(R.color.wdb_homepage_red));
        // The span covers only index 0, so just the leading "#" is colored red and the title text
        // keeps the view's own color.
        spannableString.setSpan(colorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cardTitle.setText(spannableString);
        cardContent.setText(data.feed.content);

        // The tip is hidden when empty, so a recycled card does not keep an earlier card's tip.
        if (!TextUtils.isEmpty(data.feed.tip)) {
            cardCount.setVisibility(View.VISIBLE);
            cardCount.setText(data.feed.tip);
        } else {
            cardCount.setVisibility(View.GONE);
        }

        if (data.feed.picList == null || data.feed.picList.isEmpty()) {
            picArea.setVisibility(View.GONE);
        } else {
            picArea.setVisibility(View.VISIBLE);
            setPicArea(data.feed.picList);
        }

        // The listener is cleared when there is no URL, so a recycled card cannot open the
        // previous card's link.
        if (!TextUtils.isEmpty(data.feed.forwardUrl)) {
            touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("url", data.feed.forwardUrl);
                    // Uses the position captured from this bind, not getPagePosition.
                    map.put("pageIndex", position + "");
                    WDUT.commitClickEvent("operation_card", map);
                    HybridClient.toStaticH5(AppUtil.getAppContext(), data.feed.forwardUrl);
                }
            });
        } else {
            touchArea.setOnClickListener(null);
        }
    }

    // 设置图片
    private void setPicArea(List<String> picList) {
        // Pictures past the third are ignored; with five URLs picCount is 3.
        int picCount = Math.min(picList.size(), 3);
        // A single picture uses aspect ratio 1.776 and hides the second and third images and both
        // dividers.
        if (picList.size() == 1) {
            picImg[0].setAspectRatio(1.776f);
            picImg[0].load(picList.get(0));
            picImg[1].setVisibility(View.GONE);
            picImg[2].setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
        } else {
            // For two or more pictures each shown image uses ratio 1. With two, picCount is 2, so
            // picImg[2] and dividerTwo are hidden; with three or more, all are shown.
            picImg[1].setVisibility(View.VISIBLE);
            picImg[2].setVisibility(picCount > 2 ? View.VISIBLE : View.GONE);
            dividerOne.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(picCount > 2 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < picCount; i++) {
                picImg[i].setAspectRatio(1);
                picImg[i].load(picList.get(i));
            }
        }
    }
}
