/*
 * Binds a single-image banner card in the feed. The image ratio is read first from the URL path;
 * when that yields exactly 1.0, it is read from the w and h query parameters instead. The result
 * is clamped to the range 0.5 to 0.65 before the image loads. A click, wired only when a target
 * URL exists, logs a feed_banner event and opens the URL as an H5 page.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.SingleImgModel;
import com.weidian.wdimage.imagelib.view.WdImageView;
import com.weidian.wdimage.imagelib.widget.WdImageUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleImgViewHolder extends HomeCardViewHolder<SingleImgModel> {

    private WdImageView imageView;

    public SingleImgViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public void bindViews(View rootView) {
        imageView = rootView.findViewById(R.id.image);
    }

    @Override
    public void bindItem(final int position, View convertView, ViewGroup container, final SingleImgModel model) {
        if(model == null || model.feed == null) {
            return;
        }
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);

        String imgUrl = model.feed.imgUrl;
        // An empty URL skips both the ratio and the load, leaving the view's current state in
        // place.
        if(!TextUtils.isEmpty(imgUrl)) {
            float aspectRatio;
            WdImageUrl wdImageUrl = WdImageUrl.from(imgUrl);
            aspectRatio = wdImageUrl.getRatioInPath(1.0f);
            // 1.0 is also the value passed to getRatioInPath, so an exact 1.0 result sends the
            // code to the query parameters. Example: ?w=750&h=1200 gives 0.625, while a missing or
            // unparsable value leaves 1.0, which setImageRatio clamps to 0.65.
            if(aspectRatio == 1.0f) {
                Uri uri = Uri.parse(imgUrl);
                try {
                    String w = uri.getQueryParameter("w");
                    String h = uri.getQueryParameter("h");
                    if(w != null && h != null) {
                        float wf = Float.valueOf(w);
                        float hf = Float.valueOf(h);
                        aspectRatio = wf / hf;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setImageRatio(aspectRatio);
            imageView.load(imgUrl);
        }
        // Clearing the listener when there is no target keeps a recycled view from opening an
        // earlier card's URL.
        if(!TextUtils.isEmpty(model.feed.targetUrl)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject extra = new JSONObject();
                    try {
                        extra.put("url", model.feed.targetUrl);
                        // The position index is sent under the key pageIndex in this event.
                        extra.put("pageIndex", getPositionIndex());
                        extra.put("cardType", getCardType());
                        extra.put("spoor", model.spoor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WDUT.trackClickEvent("feed_banner", extra);
                    HybridClient.toStaticH5(AppUtil.getAppContext(), model.feed.targetUrl);
                }
            });
        } else {
            imageView.setOnClickListener(null);
        }
    }

    /**
     * Example: 0.625 passes unchanged, 2.5 becomes 0.65 and 0.3 becomes 0.5.
     */
    private void setImageRatio(float aspectRatio) {
        if(aspectRatio  > 0.65f) {
            aspectRatio = 0.65f;
        } else if(aspectRatio < 0.5f) {
            aspectRatio = 0.5f;
        }
        imageView.setAspectRatio(aspectRatio);
    }
}
