/*
 * Wraps the search bar views under a root layout. It looks up the hint text, search background, QR
 * entry and top icon once, then lets the caller set the hint, the optional top icon and the three
 * click listeners. No method here reads the data beans after binding them.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.ShadeWordBean;
import com.jalnelix.android.wdb.homepage.model.TopIconBean;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class SearchBarViewHolder {

    private boolean enabled = true;
    private TextView hintView;
    private View searchBgView;
    private View qrView;
    private WdImageView topIconView;

    public SearchBarViewHolder(View rootView) {
        hintView = rootView.findViewById(R.id.txt_search_hint);
        searchBgView = rootView.findViewById(R.id.view_search_bg);
        qrView = rootView.findViewById(R.id.qr_click);
        topIconView = rootView.findViewById(R.id.top_icon);
    }

    /**
     * A null bean and an empty show keyword both fall back to the same fixed hint text.
     */
    public void setSearchHint(ShadeWordBean hotWord) {
        if(hotWord == null) {
            hintView.setText("寻找商品、店铺");
        } else {
            if(TextUtils.isEmpty(hotWord.getShowKeyword())) {
                hintView.setText("寻找商品、店铺");
            } else {
                hintView.setText(hotWord.getShowKeyword());
            }
        }
    }
    /**
     * The icon appears only when data is present and showEntrance is true. In every other case it
     * is hidden, so an earlier icon does not stay visible.
     */
    public void setTopIcon(TopIconBean data) {
        if(data == null || !data.showEntrance) {
            topIconView.setVisibility(View.GONE);
            return;
        }
        topIconView.setVisibility(View.VISIBLE);
        topIconView.load(data.entranceImg);
    }

    public void setSearchBgClickListener(View.OnClickListener clickListener) {
        searchBgView.setOnClickListener(clickListener);
    }
    public void setQrClickListener(View.OnClickListener clickListener) {
        qrView.setOnClickListener(clickListener);
    }
    public void setTopIconClickListener(View.OnClickListener clickListener) {
        topIconView.setOnClickListener(clickListener);
    }
}
