/*
 * Single row that shows one BusinessMsgList entry, an image loaded from userHeadUrl beside its
 * message text, inflated from a fixed layout when constructed.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BusinessCardModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class HomeJifenFlipperItem extends RelativeLayout {

    private WdImageView userLogo;
    private TextView description;

    public HomeJifenFlipperItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Gravity is set on this RelativeLayout before the children are inflated into it, so they
        // sit at the bottom.
        setGravity(Gravity.BOTTOM);
        View.inflate(getContext(), R.layout.wdb_homepage_jifen_flipper_item, this);
        userLogo = (WdImageView) findViewById(R.id.user_logo);
        description = (TextView) findViewById(R.id.description);
    }

    /**
     * card must be non-null; the views already exist because initView runs in the only
     * constructor.
     */
    public void setCard(BusinessCardModel.BusinessMsgList card) {
        description.setText(card.message);
        userLogo.showImgWithUri(card.userHeadUrl);
    }
}
