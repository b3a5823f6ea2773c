/*
 * Binds a collection card made of a main image sized from its URL, a group name, an optional
 * recommendation reason, an optional related-shop line, and the creator's avatar and nickname.
 * bindData stores position and card type, then bindCollect fills the collection views and computes
 * collectType, and bindCreator fills the creator views. collectType is state written during
 * binding and read by the click listener. On a tap the listener logs "find_scard_collect_more"
 * with collectType and the constructor's tab id, then opens the target URL as an H5 page.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.FeedCreaterInfo;
import com.jalnelix.android.wdb.homepage.model.SingleCollectModel;
import com.weidian.wdimage.imagelib.view.WdImageView;
import com.weidian.wdimage.imagelib.widget.WdImageUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleCollectViewHolder extends HomeCardViewHolder<SingleCollectModel> {

    private View rootView;
    private WdImageView mainImage;
    private TextView tagName;
    private TextView reasonText;
    private WdImageView userLogo;
    private TextView creatorName;
    private TextView shopName;
    private TextView creatorEnd;
    private TextView shopNameEnd;
    private View shopInLayout;
    int tabId4;
    /**
     * Encodes which optional parts are present: 2 with neither reason nor shop name, 1 with the
     * reason only, 0 with the shop name only, and 4 with both.
     */
    private int collectType = 2;

    public SingleCollectViewHolder(View itemView, int tabId) {
        super(itemView);
        tabId4 = tabId;
        initViews(itemView);
    }

    public void initViews(View view) {
        rootView = view.findViewById(R.id.item_root);
        mainImage = (WdImageView) view.findViewById(R.id.image);
        tagName = (TextView) view.findViewById(R.id.tag_name);
        reasonText = (TextView) view.findViewById(R.id.item_reason);
        userLogo = (WdImageView) view.findViewById(R.id.user_logo);
        creatorName = (TextView) view.findViewById(R.id.creator);

        shopInLayout = view.findViewById(R.id.shop_in);
        shopName = (TextView) view.findViewById(R.id.shop_name);
        shopNameEnd = (TextView) view.findViewById(R.id.name_end);
        creatorEnd = (TextView) view.findViewById(R.id.creator_end);
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent, final SingleCollectModel model) {
        if (model == null || model.feed == null) {
            return;
        }
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);
        bindCollect(model);
        bindCreator(model.feed.creator);
    }

    /**
     * 绑定合集
     */
    private void bindCollect(final SingleCollectModel model) {
        // Reset on every bind because the holder is reused. Without the reset, the previous
        // model's code would feed into this one's computation.
        collectType = 2;
        loadImage(model.feed.groupImg);
        tagName.setText(model.feed.groupName);
        if (!TextUtils.isEmpty(model.feed.recommendReason)) {
            reasonText.setVisibility(View.VISIBLE);
            reasonText.setText(model.feed.recommendReason);
            collectType = 1;
        } else {
            reasonText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.feed.relateShopName)) {
            shopInLayout.setVisibility(View.VISIBLE);
            shopName.setVisibility(View.VISIBLE);
            shopNameEnd.setVisibility(View.VISIBLE);

            // The shop name is split across two views. shopName holds the opening bracket plus the
            // name, and shopNameEnd holds the closing bracket plus the suffix, with only the
            // bracket (span 0 to 1) in bold.
            shopName.setText("[" + model.feed.relateShopName);
            SpannableString spanStr = new SpannableString("]在这里");
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            shopNameEnd.setText(spanStr);
            // If a reason was present, 1 becomes 4. Otherwise 2 becomes 0.
            collectType = collectType == 1 ? 4 : 0;
        } else {
            shopInLayout.setVisibility(View.GONE);
            shopName.setVisibility(View.GONE);
            shopNameEnd.setVisibility(View.GONE);
        }


        // The listener is always attached, and an empty targetUrl is checked only at tap time, so
        // such a tap does nothing. collectType is read when the tap happens and is sent as a
        // string such as "4".
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(model.feed.targetUrl)) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("groupId", model.feed.groupId);
                    json.put("spoor", model.spoor);
                    json.put("positionIndex", getPositionIndex());
                    json.put("cardType", getCardType());
                    json.put("reason",model.feed.recommendReason);
                    json.put("collectType",collectType+"");
                    json.put("tabId",(tabId4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDUT.trackClickEvent("find_scard_collect_more", json);
                HybridClient.toStaticH5(AppUtil.getAppContext(), model.feed.targetUrl);
            }
        });
    }

    /**
     * 绑定创建者
     */
    private void bindCreator(FeedCreaterInfo creator) {
        // A null creator returns before the avatar and name views are touched, so they keep what
        // the previous bind set.
        if (creator == null) {
            return;
        }
        userLogo.load(creator.userHeadUrl);
        // An empty nickname clears the text and hides creatorEnd, so a recycled row does not show
        // the previous name.
        if(!TextUtils.isEmpty(creator.userNickName)){
            creatorName.setText(creator.userNickName);
            creatorEnd.setVisibility(View.VISIBLE);
        }else{
            creatorEnd.setVisibility(View.GONE);
            creatorName.setText("");
        }
    }


    /**
     * 加载图片
     */
    private void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The ratio comes from the URL path, with 1 as the fallback. Only when it equals exactly 1
        // are the w and h query parameters tried: "?w=600&h=800" gives 0.75, which setImageRatio
        // then raises to 0.88. A missing parameter leaves the ratio at 1. A non-numeric value
        // throws inside the try and also leaves 1. An h of "0" gives Infinity through float
        // division, which is clamped to 1.
        float ratio = WdImageUrl.from(url).getRatioInPath(1f);
        if (ratio == 1) {
            Uri uri = Uri.parse(url);
            try {
                String w = uri.getQueryParameter("w");
                String h = uri.getQueryParameter("h");
                if (w != null && h != null) {
                    float width = Float.valueOf(w);
                    float height = Float.valueOf(h);
                    ratio = width / height;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setImageRatio(ratio);
            mainImage.load(url);
        } else {
            setImageRatio(ratio);
            mainImage.load(url);
        }
    }

    /**
     * 设置图片比例
     */
    private void setImageRatio(float ratio) {
        // Clamps the ratio to the range 0.88 to 1. So 1.5 becomes 1, 0.75 becomes 0.88, and 0.95
        // stays unchanged.
        if (ratio > 1f) {
            ratio = 1f;
        } else if (ratio < 0.88f) {
            ratio = 0.88f;
        }
        mainImage.setAspectRatio(ratio);
    }

}
