/*
 * Binds a feed card for a praise tag: the tag name, the buyer count text and up to four item
 * pictures. A click logs an experience_tag event and opens the tag's target URL as a hybrid H5
 * page. The four image slots are looked up once at creation and reused on every bind.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomePraiseTagModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed流体系ViewHolder
 */
public class PraiseTagViewHolder extends HomeCardViewHolder<HomePraiseTagModel> {

    /**
     * Fixed at four slots. bindViews fills them in the order of picIds, and bindTag indexes them
     * by the picture's position in the list.
     */
    private WdImageView[] picViews = new WdImageView[4];
    private TextView tagNameView;
    private TextView reasonView;
    private View itemRootView;
    private int tabId6;

    public PraiseTagViewHolder(View itemView, int tabId6) {
        super(itemView);
        this.tabId6 = tabId6;
        bindViews(itemView);
    }


    public void bindViews(View rootView) {
        int[] picIds = new int[]{
                R.id.pic_one, R.id.pic_two, R.id.pic_three, R.id.pic_four
        };
        itemRootView = rootView.findViewById(R.id.item_root);
        tagNameView = rootView.findViewById(R.id.tag_name);
        reasonView = rootView.findViewById(R.id.reason);
        for (int i = 0; i < picViews.length; i++) {
            picViews[i] = rootView.findViewById(picIds[i]);
        }
    }

    @Override
    public void bindItem(final int position, View convertView, ViewGroup container, final HomePraiseTagModel model) {
        if(model == null || model.feed == null) {
            return;
        }
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        bindTag(model);
    }

    /**
     * 绑定点赞
     */
    private void bindTag(final HomePraiseTagModel model) {
        tagNameView.setText(model.feed.tagName);
        reasonView.setText(model.feed.tagBuyerNum);
        // Example: a list of two pictures loads slots 0 and 1, and slots 2 and 3 are reloaded with
        // an empty URL instead of keeping their earlier requests. A null list leaves all four
        // slots untouched. With four or more pictures, diff is 0 and no slot is cleared.
        if(model.feed.itemPicList != null) {
            int picSize = Math.min(4, model.feed.itemPicList.size());
            for (int i = 0; i < picSize; i++) {
                picViews[i].load(model.feed.itemPicList.get(i));
            }
            int diff = 4 - picSize;
            if(diff > 0) {
                for (int i = picSize; i < 4; i++) {
                    picViews[i].load("");
                }
            }
        }
        itemRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A JSONException stops further keys from being added, but the event below is
                // still sent with the keys already put.
                JSONObject extra = new JSONObject();
                try {
                    extra.put("tagId", model.feed.tagId);
                    extra.put("spoor", model.spoor);
                    extra.put("positionIndex", getPositionIndex());
                    extra.put("cardType", getCardType());
                    extra.put("tabId", tabId6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDUT.trackClickEvent("experience_tag", extra);
                // The page is opened with the application context rather than the view's own
                // context.
                HybridClient.toStaticH5(AppUtil.getAppContext(), model.feed.targetUrl);
            }
        });
    }


}
