/*
 * Binds a feed banner card that shows one image with a rounded outline and opens an H5 page when
 * tapped. prepareView sets up the outline once, and inflateData sizes and loads the image on each
 * bind and then installs or clears the click handler. The handler logs one of two click events
 * before passing the URL to HybridClient, using the context given at construction.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedImgActivitBean;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class SingleImgActivityRefreshAssembler extends FeedViewHolder<FeedImgActivitBean> {
    private Context mContext;
    private WdImageView contentImg;

    /**
     * The context passed here, not the view's own, is later used to open the H5 page.
     */
    public SingleImgActivityRefreshAssembler(View itemView, Context itemContext) {
        super(itemView);
        mContext = itemContext;
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        contentImg = (WdImageView) contentView.findViewById(R.id.content_img);
        // View outline providers exist only from API 21, so older devices skip the rounded outline
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is read once and captured by the provider rather than looked up on every
            // outline pass.
            final int roundRadius = contentImg.getResources().getDimensionPixelSize(R.dimen.wdb_homepage_card_radius);
            contentImg.setOutlineProvider(new ViewOutlineProvider() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(final View view, final Outline outline) {
                    // The outline follows the view's current size, so it stays correct after the
                    // aspect ratio changes the height; the 0.3 alpha applies to the shadow the
                    // outline casts.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
                    outline.setAlpha(0.3f);
                }
            });
        }
    }

    @Override
    public void inflateData(int pos, View convertView, ViewGroup parent, final FeedImgActivitBean itemData) {
        // A missing model or feed hides the whole item view, and a valid one makes it visible
        // again, which undoes a hide left by an earlier bind of this recycled view.
        if (itemData != null && itemData.feed != null) {
            setPagePosition(pos);
            convertView.setVisibility(View.VISIBLE);
            // The returned ratio is inverted before use, so a returned 0.5 becomes an aspect ratio
            // of 2.
            contentImg.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(itemData.feed.img, 0.56f));
            contentImg.showImgWithUri(itemData.feed.img);
            if (!TextUtils.isEmpty(itemData.feed.h5Url)) {
                contentImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cards of front type 67 log only the URL under one event name; all other
                        // cards also log page position and spoor under another.
                        if (itemData.frontType == 67) {
                            Map<String, String> propertie = new HashMap<>();
                            propertie.put("url", itemData.feed.h5Url);
                            WDUT.commitClickEvent("extra_banner", propertie);
                        } else {
                            Map<String, String> propertie = new HashMap<>();
                            propertie.put("url", itemData.feed.h5Url);
                            propertie.put("pageIndex", getPagePosition());
                            propertie.put("spoor", itemData.spoor);
                            WDUT.commitClickEvent("feed_banner", propertie);
                        }
                        HybridClient.request(mContext, itemData.feed.h5Url);
                    }
                });
            } else {
                // Clearing the listener keeps a recycled view from opening the URL of the card it
                // showed before.
                contentImg.setOnClickListener(null);
            }
        } else {
            convertView.setVisibility(View.GONE);
        }
    }

}
