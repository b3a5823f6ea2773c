/*
 * Shows one clickable banner image from an ImageBannerModel: setData loads feed.bannerImg, and a
 * click records a seller_banner event and opens feed.targetUrl as a static H5 page. A null model,
 * or a model without feed, hides the whole root view instead.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.ImageBannerModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

public class PersonalBannerView  extends FrameLayout {
    private Context context;
    private View rootView;
    private WdImageView bannerImage;


    public PersonalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates into this view, then looks up the image and the layout's root so setData can
        // hide or show the whole banner.
        inflate(this.context, R.layout.wdb_homepage_img_banner, this);
        bannerImage = findViewById(R.id.image);
        rootView = findViewById(R.id.root);
    }

    public void setData(final ImageBannerModel model) {
        // A missing model or feed hides the banner and leaves any earlier click listener on the
        // image.
        if (model== null || model.feed == null) {
            rootView.setVisibility(GONE);
            return;
        }
        rootView.setVisibility(VISIBLE);
        bannerImage.load(model.feed.bannerImg);
        // The listener captures the model, so a later setData call replaces it and clicks use the
        // latest feed's targetUrl.
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                WDUT.trackClickEvent("seller_banner");
                HybridClient.toStaticH5(AppUtil.getAppContext(), model.feed.targetUrl);
            }
        });
    }
}
