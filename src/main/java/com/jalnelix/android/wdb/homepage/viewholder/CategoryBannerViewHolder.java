/*
 * Binds a banner card: a rounded image that opens a web page when tapped. The constructor finds
 * the image and, on API 21 and up, clips it to a rounded outline. bindData sizes the image from
 * the aspect ratio encoded in its URL and loads it. It then either wires a click that logs a
 * "banner" event and opens the target URL, or clears the click when there is no target.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBOutLine;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.CategoryBannerModel;
import com.weidian.wdimage.imagelib.view.WdImageView;
import com.weidian.wdimage.imagelib.widget.WdImageUrl;

public class CategoryBannerViewHolder extends HomeCardViewHolder<CategoryBannerModel> {

    private WdImageView contentImage;

    public CategoryBannerViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public void bindViews(View itemView) {
        contentImage = (WdImageView) itemView.findViewById(R.id.content_img);
        // Outline clipping exists only from API 21, so older devices show square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            int radiusInDP = 12;
            // A 12dp corner radius, converted to pixels for this screen's density.
            int radius = AppUtil.DensityUtil.dip2px(contentImage.getContext(), radiusInDP);
            contentImage.setClipToOutline(true);
            contentImage.setOutlineProvider(new WDBOutLine.OutlineRoundRect(radius, 0));
        }
    }

    @Override
    public void bindData(int position, View itemView, ViewGroup parent, final CategoryBannerModel model) {
        // Incomplete data leaves the holder exactly as it was, including any image or click from
        // an earlier bind.
        if (model == null || model.feed == null || model.feed.data == null) {
            return;
        }

        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);

        String imgUrl = model.feed.data.imgUrl;

        if (!TextUtils.isEmpty(imgUrl)) {
            // Returns 1.0 when the path carries no size. A genuinely square image also gives 1.0
            // and goes through the query check too.
            float aspectRatio = WdImageUrl.from(imgUrl).getRatioInPath(1.0f);
            if (aspectRatio == 1.0f) {
                // url路径中没有长宽信息时尝试通过参数w/h来设置比例
                Uri uri = Uri.parse(imgUrl);
                try {
                    String strWidth = uri.getQueryParameter("w");
                    String strHeight = uri.getQueryParameter("h");
                    if (strWidth != null && strHeight != null) {
                        float width = Float.valueOf(strWidth);
                        float height = Float.valueOf(strHeight);
                        // For example, ?w=750&h=300 gives 750/300 = 2.5. A missing parameter or a
                        // number that fails to parse keeps the ratio at 1.0.
                        aspectRatio = width / height;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            contentImage.setAspectRatio(aspectRatio);
            contentImage.load(imgUrl);
        }

        if (!TextUtils.isEmpty(model.feed.data.targetUrl)) {
            contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("url", model.feed.data.targetUrl);
                        obj.put("pageIndex", getPositionIndex());
                        obj.put("cardType", getCardType());
                        // Adds the page index, card type and category id from this bind to the
                        // click event.
                        obj.put("catId", model.catId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WDUT.trackClickEvent("banner", obj);

                    // The event is logged before navigating, so it is sent even if opening the
                    // page fails.
                    HybridClient.toStaticH5(AppUtil.getAppContext(), model.feed.data.targetUrl);
                }
            });
        } else {
            // Holders are recycled, so an older listener must be removed. setOnClickListener(null)
            // leaves the view clickable, so clickable is turned off separately.
            contentImage.setOnClickListener(null);
            contentImage.setClickable(false);
        }
    }
}
