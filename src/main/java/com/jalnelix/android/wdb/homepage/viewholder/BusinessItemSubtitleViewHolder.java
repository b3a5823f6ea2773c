/*
 * Binds a two-picture home card with a shortened title and a subtitle, and opens an H5 page on tap
 * after logging a "twobanner" click event. The constructor looks up the child views once, then
 * bindData runs for each model that the recycled row shows. Every branch sets visibility and the
 * listener both ways, so nothing from an earlier model carries over. The click handler reads the
 * position stored by setPositionIndex at the moment of the tap.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.BusinessItemModel;
import com.weidian.wdimage.imagelib.view.WdImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessItemSubtitleViewHolder extends HomeCardViewHolder<BusinessItemModel> {

    private TextView topTitle;
    private View clickArea;
    private WdImageView picOne;
    private WdImageView picTwo;
    private WdImageView tagImg;
    private TextView subTitle;
    private boolean hideSecondPic;
    /**
     * Overwritten by the constructor's type. A value of zero or more replaces the bound position
     * and card type in click logging, and a negative value keeps them.
     */
    private int fixedPosition = -1;

    public BusinessItemSubtitleViewHolder(View itemView, int type) {
        super(itemView);
        initViews(itemView);
        fixedPosition = type;
    }

    public void initViews(View itemView) {
        topTitle = (TextView) itemView.findViewById(R.id.top_title);
        clickArea = itemView.findViewById(R.id.click_area);
        subTitle = (TextView) itemView.findViewById(R.id.sub_title);
        picOne = (WdImageView) itemView.findViewById(R.id.pic_one);
        picTwo = (WdImageView) itemView.findViewById(R.id.pic_two);
        tagImg = (WdImageView) itemView.findViewById(R.id.tag_img);
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent, final BusinessItemModel model) {
        if (model == null || model.feed == null) {
            return;
        }
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType,model.cardId);

        // Only frontType 4102 hides picTwo. Any other value shows picTwo and loads image B into
        // it.
        hideSecondPic = model.frontType == 4102;
        topTitle.setText(shortenTitle(model.feed.columnTitle));
        subTitle.setText(model.feed.columnSubTitle);

        // Without a target URL the listener is removed, so a reused row cannot open the previous
        // model's page.
        if (!TextUtils.isEmpty(model.feed.targetUrl)) {
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("levelIndex", getPositionIndex());
                        json.put("url", model.feed.targetUrl);
                        json.put("title", model.feed.columnTitle);
                        // With fixedPosition 2 this logs positionIndex 2 and cardType 1026 for any
                        // bound row. With -1 at position 5 it logs 5 and getCardType().
                        json.put("positionIndex", fixedPosition >= 0 ? fixedPosition : getPositionIndex());
                        json.put("cardType", fixedPosition >= 0 ? 1026 : getCardType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WDUT.trackClickEvent("twobanner", json);
                    HybridClient.toStaticH5(AppUtil.getAppContext(),model.feed.targetUrl);
                }
            });
        } else {
            clickArea.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(model.feed.columnIcon)) {
            tagImg.setVisibility(View.VISIBLE);
            // The icon's aspect ratio is the reciprocal of the ratio that getImageRatio reports
            // for its URL, with 1 passed as the fallback; a reported 2 gives 0.5.
            tagImg.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(model.feed.columnIcon, 1f));//icon按照比例展示
            tagImg.load(model.feed.columnIcon);
        } else {
            tagImg.setVisibility(View.GONE);
        }
        picOne.load(model.feed.columnImgA);

        if (hideSecondPic) {
            picTwo.setVisibility(View.GONE);
        } else {
            picTwo.setVisibility(View.VISIBLE);
            picTwo.load(model.feed.columnImgB);
        }
    }

    /**
     * Cuts titles longer than five characters to their first five, so "ABCDEFGH" becomes "ABCDE".
     * Null, empty and short titles come back unchanged.
     */
    public String shortenTitle(String title) {
        if (!TextUtils.isEmpty(title) && title.length() > 5) {
            return title.substring(0, 5);
        }
        return title;
    }

}
