/*
 * Fixed-width cell for one town entry in a horizontal strip: the constructor sizes and pads it
 * from type, inflates the layout and wires the click. bindData stores the bean and position and
 * fills the name and image. A click logs a "home_town_detail" event with town name, position and
 * card type, then opens the bean's linkUrl as an H5 page.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeTownCardModel.TownBannerFeedBean;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class TownCellView extends RelativeLayout {

    private Context context;
    private WdImageView bgImage;
    private TextView nameView;
    private int type;
    private TownBannerFeedBean feedBean;
    private int position;

    public TownCellView(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initLayout(type);
    }

    private void initLayout(int type) {

        // 设置布局
        int width = type == 0 ? 70 : 81;
        // Width scales from a 375-wide design to the real screen, multiplying before dividing to
        // keep precision: type 0 on a 360px screen gives 70*360/375 = 67, any other type gives
        // 81*360/375 = 77.
        width = width * AppUtil.getScreenWidth(context) / 375;
        // -2 is WRAP_CONTENT, so only the width is fixed.
        setLayoutParams(new RelativeLayout.LayoutParams(width, -2));
        LayoutInflater.from(context).inflate(R.layout.wdb_homepage_town_item, this, true);

        // 设置padding
        int maxPadding = AppUtil.DensityUtil.dip2px(context, 6.0F);
        int minPadding = AppUtil.DensityUtil.dip2px(context, 16.0F);
        // Type 0 gets 6dp on the left and 16dp on the right; all other types get 16dp on both
        // sides.
        if (type == 0) {// 0：第一个item
            setPadding(maxPadding, 0, minPadding, 0);
        } else {
            setPadding(minPadding, 0, minPadding, 0);
        }

        // 设置子Item
        bgImage = (WdImageView) findViewById(R.id.town_bg);
        nameView = (TextView) findViewById(R.id.town_name);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTownClicked();
            }
        });
    }

    public void bindData(TownBannerFeedBean feedBean, int position) {
        this.feedBean = feedBean;
        this.position = position;
        // With a null bean the fields are still overwritten, but the views keep whatever they
        // showed before.
        if (feedBean != null) {
            nameView.setText(feedBean.townName);
            bgImage.load(feedBean.townBgImg);
        }
    }

    private void onTownClicked() {
        // Clicking before any non-null bean is bound does nothing.
        if (feedBean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("townName", feedBean.townName);
            map.put("positionIndex", "" + position);
            map.put("cardType", "87");
            WDUT.commitClickEvent("home_town_detail", map);
            HybridClient.toStaticH5(AppUtil.getAppContext(), feedBean.linkUrl);
        }
    }
}
