/*
 * Fills a card of up to four town tiles from the feed list. Entries with a non-empty name are
 * drawn as person tiles that open an H5 page on click; all others are town tiles that show a
 * new-post count and open a town detail page through Nav. The constructor runs prepareView first,
 * which caches the four tile views that inflateData and both setters index by feed position. Tiles
 * are reused, so each setter rewrites the tag text, image, count and click listener of its slot.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeTownCardModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

import wdb.android.vdian.com.basewx.util.WeexConfig;

/**
 * Class Purpose:小镇推荐卡片组件
 */
public class HomeSmallTownAssembler extends FeedViewHolder<HomeTownCardModel> {
    /**
     * Slot ids in display order; index i here, in items and in the feed list all refer to the same
     * tile.
     */
    private final int[] itemIds = new int[] {R.id.wdb_item_one,R.id.wdb_item_two,R.id.wdb_item_three,R.id.wdb_item_four};
    private View[] items = new View[4];
    /**
     * Must equal the length of itemIds and items, since prepareView indexes both arrays up to this
     * count.
     */
    private final static int CARD_COUNT = 4;
    public HomeSmallTownAssembler(View itemView) {
        super(itemView);
        prepareView(itemView);
    }
    @Override
    public void prepareView(View contentView) {
        for (int i=0;i<CARD_COUNT;i++) {
            items[i] = contentView.findViewById(itemIds[i]);
            // On API 21 and above each tile's shadow takes the shape of its background drawable at
            // 30% alpha, so every tile needs a background for getOutline to work.
            if (Build.VERSION.SDK_INT >=21) {
                items[i].setOutlineProvider(new ViewOutlineProvider() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void getOutline(View view, Outline outline) {
                        view.getBackground().getOutline(outline);
                        outline.setAlpha(0.3f);
                    }
                });
            }
        }
    }

    @Override
    public void inflateData(int position, View convertView, ViewGroup parentView, final HomeTownCardModel data) {
        // Null or empty feed leaves the card untouched and skips setPagePosition.
        if (data != null && (data.feed != null && !data.feed.isEmpty())) {
            // At most four entries are bound; with two entries, tiles 2 and 3 keep whatever they
            // showed before.
            int size = Math.min(data.feed.size(), CARD_COUNT);
            setPagePosition(position);
            for (int i = 0; i < size; i++) {
                HomeTownCardModel.TownBannerFeedBean bean = data.feed.get(i);
                // A non-empty name picks the person-style tile; otherwise the entry is treated as
                // a town.
                if (!TextUtils.isEmpty(bean.name)) {
                    setFarmerInfo(bean, i);
                } else {
                    setTownInfo(bean, i);
                }
            }

        }
    }

    private void setFarmerInfo(final HomeTownCardModel.TownBannerFeedBean data, int position) {
        TextView tagTv = (TextView) items[position].findViewById(R.id.tv_town_name);
        final WdImageView tagImg = (WdImageView) items[position].findViewById(R.id.tv_town_pic);
        final TextView feedCount = (TextView) items[position].findViewById(R.id.count);

        // Only the leading "#" is colored: the span covers index 0 to 1, so for name "Hill" the
        // text "#Hill" has just its first character in red.
        SpannableString spannableString = new SpannableString("#" + data.name);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppUtil.getAppContext().getResources().getColor(R.color.wdb_homepage_red));
        spannableString.setSpan(colorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tagTv.setText(spannableString);
        // The background URL takes priority, and the town background image is used only when it is
        // empty.
        if (!TextUtils.isEmpty(data.backgroudUrl)) {
            tagImg.showImgWithUri(data.backgroudUrl);
        } else {
            tagImg.showImgWithUri(data.townBgImg);
        }
        // Person tiles show no count; clearing it keeps a reused slot from showing a count left by
        // an earlier town tile.
        feedCount.setText("");
        items[position].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("townName", data.name);
                // The click event carries the name and is sent before the H5 page is opened with
                // the app context.
                WDUT.commitClickEvent("home_town_detail", params);
                HybridClient.toStaticH5(AppUtil.getAppContext(), data.forwardUrl);
            }
        });
    }

    private void setTownInfo(final HomeTownCardModel.TownBannerFeedBean data, int position) {
        final TextView tagTv = (TextView) items[position].findViewById(R.id.tv_town_name);
        final WdImageView tagImg = (WdImageView) items[position].findViewById(R.id.tv_town_pic);
        final TextView feedCount = (TextView) items[position].findViewById(R.id.count);
        // Zero or negative counts show no text.
        if (data.newFeedCount > 0) {
            feedCount.setText(StringUtil.getSoldNumString(data.newFeedCount) + "条新动态");
        } else {
            feedCount.setText("");
        }

        SpannableString spannableString = new SpannableString("#" + data.townName);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppUtil.getAppContext().getResources().getColor(R.color.wdb_homepage_red));
        spannableString.setSpan(colorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tagTv.setText(spannableString);
        if (!TextUtils.isEmpty(data.backgroudUrl)) {
            tagImg.showImgWithUri(data.backgroudUrl);
        } else {
            tagImg.showImgWithUri(data.townBgImg);
        }
        items[position].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // townId must be a decimal number string, since Long.parseLong throws on anything
                // else; feedId is always null from here.
                gotoTownDetail(data.weexUrl, Long.parseLong(data.townId), null, data.townName, data.newFeedCount, data.forwardH5Url, data.forwardWeexUrl);
                // The count text is cleared two seconds after the tap, by a Runnable posted on the
                // image view, and only after navigation has started.
                tagImg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        feedCount.setText("");
                    }
                }, 2000);

            }
        });
    }

    /**
     * 跳转至小镇详情
     *
     * @param protocol      跳转protocol
     * @param townId        小镇id
     * @param feedId        动态id
     * @param townName      小镇名称
     * @param newsNumber    新动态数量
     * @param H5url         小镇h5地址
     * @param defaultWeexUrl 小镇weex地址
     */
    private void gotoTownDetail(final String protocol, final Long townId, final String feedId,
                                final String townName, final long newsNumber, String H5url, String defaultWeexUrl) {
        // With no protocol there is no navigation and no click event, since the event is sent only
        // after the Nav call.
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        // The Weex bundle URL is resolved from the protocol, and defaultWeexUrl is used only when
        // that returns empty.
        String weexUrl = WeexConfig.getWeexBundleUrlByProtocol(protocol);
        // Builds the query in a fixed order; for townId 12, a null feedId, resolved path "a" and
        // name "X" it gives "townId=12&wx-path=a&townName=X". Town name and H5 URL are
        // URI-encoded, while wx-path is appended as it is.
        StringBuilder sb = new StringBuilder("townId=" + townId);
        if (feedId != null) {
            sb.append("&feedId=" + feedId);
        }
        sb.append("&wx-path=" + (!TextUtils.isEmpty(weexUrl) ? weexUrl : defaultWeexUrl));
        if (!TextUtils.isEmpty(townName)) {
            sb.append("&townName=" + Uri.encode(townName));
        }
        if (!TextUtils.isEmpty(H5url)) {
            sb.append("&townUrl=" + Uri.encode(H5url));
        }
        Nav.from(AppUtil.getAppContext()).toUri("http://wx/town_detail?" + sb.toString());
        Map<String, String> params = new HashMap<>();
        params.put("townName", townName);
        params.put("newsNumber", String.valueOf(newsNumber));
        // The event records the town name and the new-post count as a string.
        WDUT.commitClickEvent("home_town_detail", params);
    }
}
