/*
 * Binds a marketing-activity product card in the home feed. bindItem stores the model in
 * activityModel and records the position and tracking ids. bindActivity then fills the image,
 * sales count, custom tag image, description block, shop relation text, price and up to three
 * tags. Two layouts share one set of views: with a buyer experience description, the card shows
 * the item name, a quote-marked description and the creator row; without one, only the item name
 * appears, in the content line. A click logs a tracking event and opens the goods detail page,
 * using the stored model for both.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsBean;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.jalnelix.android.wdb.homepage.model.MarketActivityModel;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CenteredImageSpan;
import com.jalnelix.android.wdb.homepage.view.ItemTagWrapper;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.List;
import java.util.Map;

/**
 * Feed流中找到营销活动
 */
public class MarketActivityViewHolder extends HomeCardViewHolder<MarketActivityModel> {

    private TextView nameView;
    private TextView contentView;
    private WdImageView imageView;
    private TextView priceView;
    private TextView pointView;
    private LinearLayout tagArea;
    //别人说
    private View userInfoView;
    private WdImageView userLogoView;
    private TextView userNameView;
    private TextView reasonView;
    private View bottomDivider;
    private View itemRootView;
    private Context context;
    private WdImageView tagImageView;
    private WdImageView tagImageView2;
    private TextView recReasonView;
    private TextView soldNumView;
    /**
     * Last bound model. The click handler reads its actionId, so it must be set before
     * bindActivity wires the listener.
     */
    private MarketActivityModel activityModel;
    /**
     * Recomputed on every bind and passed to bindDescription to choose between the plain and the
     * quote style.
     */
    private boolean hasExperience = false;

    /**
     * Tab id given by the creator of the holder, sent as text in the click tracking map.
     */
    private int tabId7;

    public MarketActivityViewHolder(View itemView, Context context, int tabId7) {
        super(itemView);
        this.context = context;
        this.tabId7 = tabId7;
        bindViews(itemView);
    }

    public void bindViews(View rootView) {
        itemRootView = rootView.findViewById(R.id.item_root);
        imageView = rootView.findViewById(R.id.image);

        //别人说部分
        userInfoView = rootView.findViewById(R.id.user_info);
        userLogoView = rootView.findViewById(R.id.user_logo);
        userNameView = rootView.findViewById(R.id.user_name);
        reasonView = rootView.findViewById(R.id.item_reason);
        bottomDivider = rootView.findViewById(R.id.bottom_div);

        contentView = rootView.findViewById(R.id.item_content);
        nameView = rootView.findViewById(R.id.item_name2);
        priceView = rootView.findViewById(R.id.item_price);
        pointView = rootView.findViewById(R.id.item_point);

        tagArea = rootView.findViewById(R.id.tag_area);
        tagImageView = rootView.findViewById(R.id.item_tag);
        tagImageView2 = rootView.findViewById(R.id.item_tag2);

        recReasonView = rootView.findViewById(R.id.rec_reason);
        soldNumView = rootView.findViewById(R.id.sold_num);
        // Applies AppUtil's typeface style 1 to the price and point views once, when the holder is
        // created, instead of on every bind.
        AppUtil.setTypeface(1, priceView, pointView);
    }

    @Override
    public void bindItem(int position, View convertView, ViewGroup container, final MarketActivityModel model) {
        if(model == null || model.feed == null) {
            return;
        }
        setPositionIndex(position);
        setTabIdAndCardType(model.frontType, model.cardId);

        // Stored before bindActivity because that method and the click handler read the model from
        // this field rather than from a parameter.
        this.activityModel = model;
        bindActivity();
    }

    private void bindActivity() {
        if(activityModel.feed.data == null) {
            return;
        }
        final MarketActivityModel.ActivityItem item = activityModel.feed.data;
        if(item == null) {
            return;
        }

        imageView.load(item.imgUrl);
        //销量
        if(!TextUtils.isEmpty(item.itemSoldoutHidden)) {
            soldNumView.setText("销量" + item.itemSoldoutHidden);
            soldNumView.setVisibility(View.VISIBLE);
        } else if(item.itemSoldout > 0) {
            soldNumView.setText("销量" + StringUtil.getSoldNumString(item.itemSoldout));
            soldNumView.setVisibility(View.VISIBLE);
        } else {
            soldNumView.setVisibility(View.GONE);
        }

        //绑定自定义商品标签
        if(item.commonTagList != null && !item.commonTagList.isEmpty() && item.commonTagList.get(0) != null) {
            tagImageView.setVisibility(View.VISIBLE);
            String tagImageUrl = item.commonTagList.get(0).logo;
            float aspectRatio = 0.31f;
            float ratio = WDBImageRadioUtils.getImageRatio(tagImageUrl, aspectRatio);
            tagImageView.setAspectRatio(1 / ratio);
            tagImageView.load(tagImageUrl);
        } else {
            tagImageView.setVisibility(View.GONE);
        }
        //预览图标
        tagImageView2.setVisibility(View.GONE);
        //判断是否是买手体验内容, 有体验则展示别人说
        if(item.buyerExperienceInfo != null && !TextUtils.isEmpty(item.buyerExperienceInfo.description)) {
            hasExperience = true;
            userInfoView.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(item.itemName)) {
                nameView.setText(item.itemName.trim());
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }
            //买手体验文案
            bindDescription(item.buyerExperienceInfo.description, hasExperience);
            contentView.setMaxLines(2);
            //用户信息
            bindCreator(item.buyerExperienceInfo.creator, item.buyerExperienceInfo.recommendReason);

        } else {
            hasExperience = false;
            userInfoView.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            // hideCreator hides the logo, name and reason views one by one, in addition to the
            // userInfoView row hidden above.
            hideCreator();
            contentView.setMaxLines(1);
            // Without experience, the item name goes into the content view with a single line,
            // while nameView stays hidden. The experience branch allows two lines instead.
            bindDescription(item.itemName, hasExperience);
        }
        if(TextUtils.isEmpty(item.shopRealtionContent)) {
            recReasonView.setVisibility(View.GONE);
        } else {
            recReasonView.setVisibility(View.VISIBLE);
            recReasonView.setText(item.shopRealtionContent);
        }
        //价格
        String price = context.getString(R.string.wdb_homepage_rmb) + item.getFormatShowPrice();
        SpannableString priceSpan = new SpannableString(price);
        int pointInd = price.indexOf(".");
        // The catch keeps a span range that falls outside a too-short string from aborting the
        // bind; the text is still set afterwards.
        try {
            priceSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // indexOf returns -1 when there is no dot, so a whole-number price gets only the
            // prefix span. A dot at index 0 is also skipped.
            if(pointInd > 0) {
                priceSpan.setSpan(new AbsoluteSizeSpan(12, true), pointInd, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        priceView.setText(priceSpan);
        // The separate point view is always hidden; the fraction is styled inside priceView
        // instead.
        pointView.setVisibility(View.GONE);

        bindTags(item.tagList);

        // A new listener is set on every bind, so the click always refers to the item bound last.
        itemRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemDetail(item);
            }
        });

    }

    /**
     *
     * @param description
     * @param hasExperience 新样式, 展示图标""+文案
     */
    private void bindDescription(String description, boolean hasExperience) {
        // Plain mode resets the weight to normal and sets the text as given, so a recycled view
        // does not stay bold from an experience card.
        if(!hasExperience) {
            contentView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            contentView.setText(description);
            return;
        }
        if(!TextUtils.isEmpty(description)) {
            // The bounds must be set before the drawable is wrapped in a span; otherwise the
            // drawable has no size to draw with.
            Drawable drawable = AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_homepage_ic_leftqoute);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            CenteredImageSpan centerSpan = new CenteredImageSpan(drawable);
            StringBuilder sb = new StringBuilder();
            // The first character only holds the place of the icon span over range 0 to 1. The
            // space after it separates the icon from the description.
            sb.append("图 ");
            sb.append(description);
            SpannableString ss = new SpannableString(sb);
            ss.setSpan(centerSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            FontUtils.changeViewFont(contentView, Typeface.BOLD);
            contentView.setText(ss);
        } else {
            contentView.setText("");
        }
    }

    /**
     * 买手体验的讲解信息
     */
    private void bindCreator(GoodShopItemsBean.SayingUser user, String recommendReason) {
        // A null creator hides the logo, name and reason. Otherwise the logo and name are shown,
        // with an empty nickname written as empty text, and the reason line appears only when
        // recommendReason has text.
        if(user == null) {
            hideCreator();
            return;
        }
        userLogoView.setVisibility(View.VISIBLE);
        userLogoView.load(user.headUrl);

        userNameView.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(user.nickName)) {
            userNameView.setText(user.nickName.trim());
        } else {
            userNameView.setText("");
        }
        if(TextUtils.isEmpty(recommendReason)) {
            reasonView.setVisibility(View.GONE);
        } else {
            reasonView.setVisibility(View.VISIBLE);
            reasonView.setText(recommendReason);
        }
    }

    private void hideCreator() {
        userNameView.setVisibility(View.GONE);
        reasonView.setVisibility(View.GONE);
        userLogoView.setVisibility(View.GONE);
    }

    /**
     * At most three tags are added; for example, five tags produce three wrappers with indices 0,
     * 1 and 2. Old tag views are removed first because the holder is reused. A null or empty list
     * hides the area without removing its children.
     */
    private void bindTags(List<GuessYouLikeItemNew.ItemTagInfo> tagList) {
        if(tagList != null && !tagList.isEmpty()) {
            int size = Math.min(3, tagList.size());
            tagArea.setVisibility(View.VISIBLE);
            tagArea.removeAllViewsInLayout();
            for (int i = 0; i < size; i++) {
                GuessYouLikeItemNew.ItemTagInfo tag = tagList.get(i);
                ItemTagWrapper tagWrapper = new ItemTagWrapper(context, i);
                tagWrapper.setTagData(tag);
                tagArea.addView(tagWrapper);
            }
        } else {
            tagArea.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two maps. The first is sent to WDUT as the activity_card click event, with the
     * position, card type and tabId7 as text. The second holds the route parameters for the goods
     * detail page, including the stored model's actionId and a fixed isOfficialRec of "1".
     */
    private void openItemDetail(MarketActivityModel.ActivityItem item) {
        Map map = new NullMap<>();
        map.put("shopId", item.shopId);
        map.put("itemId", item.itemId);
        map.put("spoor", item.spoor);
        map.put("positionIndex", getPositionIndex());
        map.put("cardType", getCardType());
        map.put("adsk", item.adsk);
        map.put("tabId", tabId7 + "");
        WDUT.commitClickEvent("activity_card", map);

        Map jsonMap = new NullMap<>();
        jsonMap.put("product_id", item.itemId);
        jsonMap.put("spoor", item.spoor);
        jsonMap.put("isOfficialRec", "1");
        jsonMap.put("shopId", item.shopId);
        jsonMap.put("adsk", item.adsk);
        jsonMap.put("actionId", activityModel.actionId);
        WDBRoute.goodsDetail(context, jsonMap);
    }
}
