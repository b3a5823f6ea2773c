/*
 * Shows one grid cell for a town banner: its background image, its name and an optional count
 * badge. A tap records a click event and opens the banner's link as a static H5 page. The cell
 * width is fixed once at construction from the screen width and column count. bind may be called
 * again on the same view, and the stored banner is what the click uses.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeTownCardModel;
import com.weidian.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.weidian.wdimage.imagelib.view.WdImageView;
import com.weidian.wdimage.imagelib.widget.WdImageUrl;

import java.util.HashMap;
import java.util.Map;

public class GridItemView extends RelativeLayout {
    private WdImageView bgImage;
    private TextView nameView, tipsView;
    private Context context;
    private HomeTownCardModel.TownBannerFeedBean townBanner;
    /**
     * Replaced by the constructor argument before initView reads it; it must be non-zero, since it
     * is the divisor for the width.
     */
    private int columns = 5;
    private String positionIndex;
    private String cardType;

    public GridItemView(Context context, int numColumns) {
        super(context);
        this.context = context;
        columns = numColumns;
        initView();
    }

    private void initView() {
        int margin = AppUtil.DensityUtil.dip2px(context, 24);
        // Integer width after a 24dp margin. On a 1080px screen at density 3 the margin is 72px,
        // so five columns give (1080 - 72) / 5 = 201px each.
        int width = (AppUtil.getScreenWidth(context) - margin) / columns;
        setLayoutParams(new LayoutParams(width,  LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.wdb_homepage_town_item, this, true);
        bgImage = (WdImageView) findViewById(R.id.town_bg);
        nameView = (TextView) findViewById(R.id.town_name);
        tipsView = (TextView) findViewById(R.id.tips);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked();
            }
        });
    }

    /**
     * positionIndex and cardType are stored even for a null item, but a null item leaves
     * townBanner null, so clicks then do nothing.
     */
    public void bind(HomeTownCardModel.TownBannerFeedBean townItem, String positionIndex, String cardType) {
        this.townBanner = townItem;
        this.positionIndex = positionIndex;
        this.cardType = cardType;
        if (townItem == null) {
            return;
        }
        // When the image URL is empty, bgImage is not cleared, so whatever it loaded earlier stays
        // visible.
        if (!TextUtils.isEmpty(townItem.townBgImg)) {
            WdFetcherBuilder builder = WdFetcherBuilder.newBuilderWithSource(Uri.parse(townItem.townBgImg)).
                    setImgFormat(WdImageUrl.Format.PNG.name());
            bgImage.load(builder);
        }
        nameView.setText(townItem.townName);
        // The badge is hidden when the count text is empty, so an empty pill never shows.
        if (TextUtils.isEmpty(townItem.townNum)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(townItem.townNum);
        }
    }


    private void onItemClicked() {
        if (townBanner == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("title", townBanner.townName);
        params.put("url", townBanner.linkUrl);
        // Concatenation turns a null positionIndex into the text "null" rather than a null value.
        params.put("positionIndex", "" + positionIndex);
        params.put("cardType", cardType);
        // The click event is sent before navigation, under the event name home_channel with these
        // four parameters.
        WDUT.commitClickEvent("home_channel", params);
        HybridClient.toStaticH5(AppUtil.getAppContext(), townBanner.linkUrl);
    }
}
