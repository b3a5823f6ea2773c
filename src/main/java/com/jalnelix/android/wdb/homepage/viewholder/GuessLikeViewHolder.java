/*
 * Binds a recommendation card that shows up to four goods thumbnails from the feed's item list and
 * a title cut to ten characters. When the feed has a target URL, it also puts a click handler on
 * the card root. The constructor looks up every view once through bindViews and keeps the tab id
 * from the caller. bindItem fills those views on each bind and either sets the handler or clears
 * it. The handler sends a click event with the card's tag, position, card type and tab, then opens
 * the URL as a static H5 page.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.jalnelix.android.wdb.homepage.model.RecommendItemsModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜你喜欢
 */
public class GuessLikeViewHolder extends HomeCardViewHolder<RecommendItemsModel> {
    private TextView titleView;
    private View itemRoot;
    /**
     * Four slots, matched by index to the image ids in bindViews; bindItem never fills more than
     * this many.
     */
    private WdImageView[] goodsImages = new WdImageView[4];
    /**
     * Tab id given at construction and sent as "tabId" in the click event.
     */
    private int tabId2;

    public GuessLikeViewHolder(View view, final int tabId) {
        super(view);
        bindViews(view);
        tabId2 = tabId;
    }

    public void bindViews(View self) {
        // The order of these ids decides which image shows which list entry: slot 0 gets the first
        // item.
        int[] imageIds = {R.id.image_one, R.id.image_two, R.id.image_three, R.id.image_four};
        for (int i = 0; i < 4; i++) {
            goodsImages[i] = self.findViewById(imageIds[i]);
        }
        titleView = self.findViewById(R.id.title);
        itemRoot = self.findViewById(R.id.item_root);
    }


    @Override
    public void bindItem(int position, View itemView, ViewGroup parent, final RecommendItemsModel model) {
        // A missing or empty feed returns before anything is set, so the views keep whatever an
        // earlier bind left in them.
        if (model.feed == null || model.feed.itemList == null || model.feed.itemList.isEmpty()) {
            return;
        }
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        // Capped at four so the goodsImages index stays in range. With six items, only the first
        // four load; with two, slots 2 and 3 are not touched here.
        int size = Math.min(model.feed.itemList.size(), 4);
        for (int i = 0; i < size; i++) {
            GuessYouLikeItemNew itemNew = model.feed.itemList.get(i);
            // A null entry skips its slot and leaves that image as it was.
            if (itemNew != null) {
                goodsImages[i].load(itemNew.itemMainPic);
            }
        }
        final String tagName = model.feed.itemTypeStr;
        // Null, empty and short titles are set as they are; longer ones keep their first ten
        // UTF-16 units, so a 14-character tag shows characters 0 to 9.
        if (TextUtils.isEmpty(tagName) || tagName.length() <= 10) {
            titleView.setText(tagName);
        } else {
            titleView.setText(tagName.substring(0, 10));
        }
        // The listener and clickability are cleared because this holder may carry a handler from
        // an earlier bind that had a URL.
        if (TextUtils.isEmpty(model.feed.targetUrl)) {
            itemRoot.setOnClickListener(null);
            itemRoot.setClickable(false);
            return;
        }
        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                // If a put fails, it is only printed; the event is still sent with the fields
                // added before the failure.
                try {
                    jsonObject.put("tagName", tagName);
                    jsonObject.put("spoor", model.spoor);
                    jsonObject.put("sourceItemId", model.feed.sourceItemId);
                    jsonObject.put("positionIndex", getPositionIndex());
                    jsonObject.put("cardType", getCardType());
                    jsonObject.put("tabId", tabId2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The event is recorded before navigation starts.
                WDUT.trackClickEvent("feedback_item", jsonObject);
                HybridClient.toStaticH5(AppUtil.getAppContext(), model.feed.targetUrl);
            }
        });
    }
}
