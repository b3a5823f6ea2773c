/*
 * Binds one shop feed card built from the first entry of the feed's topItems: main picture, sales
 * count, up to two badge images, a quote or plain-name description, the shop relation line, cash
 * and points price, and up to three tags. bindData checks the bean, records position and card
 * type, stores the bean, then calls bindShopItem, which does the layout work and installs the
 * click handler. A click first reports tag and shop callbacks to the ShopOperationListener, then
 * opens either the feed's targetUrl as an H5 page or the goods detail route. Each path commits its
 * own WDUT click event. The imageUrl and pictureType fields set during binding are read back by
 * those click paths.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsBean;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.jalnelix.android.wdb.homepage.model.ShopOperationListener;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CenteredImageSpan;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.homepage.view.ItemTagWrapper;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.List;
import java.util.Map;

/**
 * @Desc:卡片有痛点结构的viewHolder
 */
public class GoodShopFeedFlowViewHolder extends HomeCardViewHolder<GoodShopItemsFeedFlowBean> {

    // 背景，点击打开详情页
    private View rootView;
    // 商品图片
    private WdImageView itemImage;
    // 销量
    private TextView soldNumView;

    // 有引述的用户信息区域
    private View userInfoView;
    // 内容描述
    private TextView contentView;
    // 商品名称  有引述时展示（第一行）
    private TextView itemNameView;

    // 行动标签
    private WdImageView itemTagImage;
    // 行动标签2
    private WdImageView itemTag2Image;

    // 推荐理由
    private TextView recReasonView;
    // 标签区域
    private LinearLayout tagArea;
    // 价格
    private TextView priceView;
    // 积分
    private TextView pointView;

    // 创作者区域
    private WdImageView userLogoView;
    /**
     * Creator name and recommend reason; shown only in the quote layout and hidden together with
     * userLogoView by hideCreator.
     */
    private TextView userNameView;
    private TextView reasonView;
    // 数据类型标题
    private TextView adView;

    /**
     * Divider shown only when a buyer quote is present.
     */
    private View bottomDividerView;

    /**
     * Bean of the last successful bind; read by the click handlers, so it must be set before
     * bindShopItem runs.
     */
    private GoodShopItemsFeedFlowBean feedFlowBean;
    private Context context;
    private ShopOperationListener operationListener;
    /**
     * Fixed at construction and sent as "tabId" in both click events, unlike the bind-time
     * position passed to setPositionIndex.
     */
    private int position;
    /**
     * Set on every bindShopItem call that reaches the quote check, so a recycled holder does not
     * keep the previous card's layout.
     */
    private boolean hasQuote = false;

    /**
     * Reset to 0 on each bind; sent as "pictureType" in both click events.
     */
    private int pictureType;//商品图所在位置 0代表商品主图
    /**
     * Reset on each bind and then filled with the first item's itemMainPic; the click events
     * report it as "imageUrl".
     */
    private String imageUrl;// 实际点击得到的图片路径值


    /**
     * The listener must be non-null: operateShop and handleItemTagClick call it without a check.
     */
    public GoodShopFeedFlowViewHolder(View itemView, Context context, ShopOperationListener l, int position) {
        super(itemView);
        this.context = context;
        this.operationListener = l;
        this.position = position;
        initViews(itemView);
    }

    /**
     * All view lookups happen once here so the bind methods only update content; price and points
     * text are made bold up front.
     */
    public void initViews(View view) {
        this.rootView = view.findViewById(R.id.item_root);
        this.itemImage = (WdImageView) view.findViewById(R.id.image);

        this.userInfoView = view.findViewById(R.id.user_info);
        this.userLogoView = (WdImageView) view.findViewById(R.id.user_logo);
        this.userNameView = (TextView) view.findViewById(R.id.user_name);
        this.reasonView = (TextView) view.findViewById(R.id.item_reason);
        this.bottomDividerView = view.findViewById(R.id.bottom_div);

        this.contentView = (TextView) view.findViewById(R.id.item_content);
        this.itemNameView = (TextView) view.findViewById(R.id.item_name2);

        this.priceView = (TextView) view.findViewById(R.id.item_price);
        this.pointView = (TextView) view.findViewById(R.id.item_point);

        this.tagArea = (LinearLayout) view.findViewById(R.id.tag_area);

        this.itemTagImage = (WdImageView) view.findViewById(R.id.item_tag);
        this.itemTag2Image = (WdImageView) view.findViewById(R.id.item_tag2);
        this.recReasonView = (TextView) view.findViewById(R.id.rec_reason);
        this.soldNumView = (TextView) view.findViewById(R.id.sold_num);
        this.adView = (TextView) view.findViewById(R.id.tv_ad);
        AppUtil.setTypeface(android.graphics.Typeface.BOLD, priceView, pointView);
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent, GoodShopItemsFeedFlowBean data) {
        // A null bean or feed leaves the views untouched, so a recycled holder still shows its
        // previous content.
        if (data == null || data.feed == null) {
            return;
        }
        // Position and card type are recorded before the type check, so they are updated even when
        // the feed is not a GoodShopItemsBean.
        setPositionIndex(position);
        setTabIdAndCardType(data.frontType, data.cardId);
        if (!(data.feed instanceof GoodShopItemsBean)) {
            return;
        }
        this.feedFlowBean = data;
        // bindShopItem reads feedFlowBean, which is why the field is assigned on the line above.
        bindShopItem();
        // The data type title, such as an ad label, is shown only when present, otherwise its view
        // is removed from layout.
        if (!TextUtils.isEmpty(data.dataTypeTitle)) {
            adView.setVisibility(View.VISIBLE);
            adView.setText(data.dataTypeTitle);
        } else {
            adView.setVisibility(View.GONE);
        }
    }


    private void bindShopItem() {
        // Both click-reporting fields are reset first so values from a recycled card never leak
        // into the next click event.
        pictureType = 0;//默认是主图
        imageUrl = "";
        // With no top items the method returns before setting the click listener, so any listener
        // from an earlier bind stays attached.
        if (feedFlowBean.feed.topItems == null || feedFlowBean.feed.topItems.isEmpty()) {
            return;
        }
        final GuessYouLikeItemNew item = feedFlowBean.feed.topItems.get(0);
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = item.itemMainPic;
        }
        itemImage.load(imageUrl);
        // A preformatted hidden-sales string wins over the numeric count; a count of 0 or less
        // hides the sales view.
        if (!TextUtils.isEmpty(item.itemSoldoutHidden)) {
            soldNumView.setText("销量" + item.itemSoldoutHidden);
            soldNumView.setVisibility(View.VISIBLE);
        } else if (item.itemSoldout > 0) {
            soldNumView.setText("销量" + StringUtil.getSoldNumString(item.itemSoldout));
            soldNumView.setVisibility(View.VISIBLE);
        } else {
            soldNumView.setVisibility(View.GONE);
        }
        // Only the first common tag's logo is shown. The ratio from getImageRatio is inverted
        // before use, so a returned ratio of 0.5 gives an aspect ratio of 2.
        if (item.commonTagList != null && !item.commonTagList.isEmpty() && item.commonTagList.get(0) != null) {
            itemTagImage.setVisibility(View.VISIBLE);
            String itemTagImageUrl = item.commonTagList.get(0).logo;
            itemTagImage.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(itemTagImageUrl, 0.31F));
            itemTagImage.load(itemTagImageUrl);
        } else {
            itemTagImage.setVisibility(View.GONE);
        }

        // The shop-level special logo is sized the same way as the item tag image.
        if (!TextUtils.isEmpty(feedFlowBean.feed.shopSpecialLogo)) {
            itemTag2Image.setVisibility(View.VISIBLE);
            itemTag2Image.setAspectRatio(1 / WDBImageRadioUtils.getImageRatio(feedFlowBean.feed.shopSpecialLogo, 0.31F));
            itemTag2Image.load(feedFlowBean.feed.shopSpecialLogo);
        } else {
            itemTag2Image.setVisibility(View.GONE);
        }

        // 痛点：有买家体验描述时展示引述
        if (item.buyerExperienceInfo != null && !TextUtils.isEmpty(item.buyerExperienceInfo.description)) {
            // Quote layout: item name on its own line, quote text up to two lines, plus the
            // creator row when a creator exists.
            hasQuote = true;
            userInfoView.setVisibility(View.VISIBLE);
            bottomDividerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.itemName)) {
                itemNameView.setText(item.itemName.trim());
                itemNameView.setVisibility(View.VISIBLE);
            } else {
                itemNameView.setVisibility(View.GONE);
            }
            // 销售语在有引述时，前面加引号图标
            setDescription(item.buyerExperienceInfo.description, hasQuote);
            contentView.setMaxLines(2);

            bindCreator(item.buyerExperienceInfo.creator, item.buyerExperienceInfo.recommendReason);
        } else {
            // Plain layout: creator row and divider hidden, and the item name fills a single line
            // of contentView instead.
            hasQuote = false;
            userInfoView.setVisibility(View.GONE);
            bottomDividerView.setVisibility(View.GONE);
            itemNameView.setVisibility(View.GONE);
            hideCreator();

            contentView.setMaxLines(1);
            // 没有引述时的样式
            setDescription(item.itemName, hasQuote);
        }

        // An explicit relation text wins; otherwise the fixed followed-shop label appears only
        // when getIsCollectShop() returns 1.
        if (TextUtils.isEmpty(item.shopRealtionContent)) {
            // 没有关系内容时，看用户是否关注了店铺
            if (feedFlowBean.currentUserInfo != null && feedFlowBean.currentUserInfo.getIsCollectShop() == 1) {
                recReasonView.setVisibility(View.VISIBLE);
                recReasonView.setText("关注的店");
            } else {
                // 没有关注
                recReasonView.setVisibility(View.GONE);
            }
        } else {
            // 如果有关系内容，做展示处理
            recReasonView.setVisibility(View.VISIBLE);
            recReasonView.setText(item.shopRealtionContent);
        }
        // The price is the wdb_homepage_rmb string followed by the formatted price.
        String priceString = context.getString(R.string.wdb_homepage_rmb) + item.getFormatShowPrice();
        SpannableString spanText = new SpannableString(priceString);
        int dianPos = priceString.indexOf(".");
        // setSpan on 0..1 throws for an empty string; the catch logs it and the price is still
        // shown without size spans.
        try {
            int dipSize = 12;
            CharacterStyle wrap2 = new AbsoluteSizeSpan(dipSize, true);
            // The first character, and from the decimal point to the end, get a 12dip size. For
            // example "X12.50" shrinks "X" and ".50", leaving "12" at the view's own size.
            spanText.setSpan(wrap2, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //The decimal point pair belongs to the small font
            if (dianPos > 0) {
                wrap2 = new AbsoluteSizeSpan(dipSize, true);
                spanText.setSpan(wrap2, dianPos, priceString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        priceView.setText(spanText);

        // 积分价格
        if (item.showPointPrice) {
            pointView.setVisibility(View.VISIBLE);
            // The span range 1..length-2 covers just the number between "+" and the two-character
            // suffix. For itemPoint 100, "+100积分" has length 6, so span 1..4 covers "100".
            SpannableString spannableString = new SpannableString("+" + (item.itemPoint) + "积分");
            StyleSpan style2 = new StyleSpan(android.graphics.Typeface.BOLD);
            spannableString.setSpan(style2, 1, spannableString.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Pixels are computed here because this AbsoluteSizeSpan is built without the dip
            // flag, unlike the price spans.
            int dipSize = AppUtil.DensityUtil.dip2px(context, 12.0F);
            spannableString.setSpan(new AbsoluteSizeSpan(dipSize), 1, spannableString.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            pointView.setText(spannableString);
        } else {
            pointView.setVisibility(View.GONE);
        }

        bindItemTags(item.tagList);

        // A new listener is set on every full bind so it captures the current item; the fixed
        // order is tag callback, shop callback, then navigation.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemTagClick();
                operateShop();
                if (!TextUtils.isEmpty(feedFlowBean.feed.targetUrl)) {
                    openTargetUrl(feedFlowBean.feed.targetUrl, item);
                } else {
                    openGoodsDetail(item);
                }
            }
        });
    }


    /**
     * 如果有引述，个性化显示引述，销售语。
     */
    private void setDescription(String description, boolean hasQuote) {
        // Without a quote the text is set plain with font mode 0, and an empty description simply
        // clears the view.
        if (!hasQuote) {
            FontUtils.changeViewFont(contentView, 0);
            contentView.setText(description);
            return;
        }
        if (!TextUtils.isEmpty(description)) {
            // The quote icon replaces the placeholder first character of "图 " via
            // CenteredImageSpan; the space keeps a gap before the description.
            Drawable d = AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_homepage_ic_leftqoute);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            CenteredImageSpan span = new CenteredImageSpan(d);
            StringBuilder builder = new StringBuilder("图 ");
            builder.append(description);
            SpannableString content = new SpannableString(builder);
            // 0-1 是左引号图标的位置
            content.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Font mode 1 is used only when the quote icon is shown; each branch sets its own mode
            // because the view is reused.
            FontUtils.changeViewFont(contentView, 1);
            contentView.setText(content);
        } else {
            contentView.setText("");
        }
    }

    /**
     * A null creator hides the whole creator row even in the quote layout. A missing nickname
     * shows empty text rather than hiding the name view.
     */
    private void bindCreator(GoodShopItemsBean.SayingUser creator, String recommendReason) {
        if (creator == null) {
            hideCreator();
            return;
        }
        userLogoView.setVisibility(View.VISIBLE);
        userLogoView.load(creator.headUrl);
        userNameView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(creator.nickName)) {
            userNameView.setText(creator.nickName.trim());
        } else {
            userNameView.setText("");
        }
        if (TextUtils.isEmpty(recommendReason)) {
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
     * At most three tags are shown. removeAllViewsInLayout clears tags left over from a previous
     * bind before new ones are added.
     */
    private void bindItemTags(List<GuessYouLikeItemNew.ItemTagInfo> fakeTags) {
        if (fakeTags == null || fakeTags.isEmpty()) {
            tagArea.setVisibility(View.GONE);
            return;
        }
        int tagMaxSize = 3;
        int len = Math.min(tagMaxSize, fakeTags.size());
        tagArea.setVisibility(View.VISIBLE);
        tagArea.removeAllViewsInLayout();
        for (int i = 0; i < len; i++) {
            GuessYouLikeItemNew.ItemTagInfo tag = fakeTags.get(i);
            // Each wrapper receives its index within the shown tags.
            ItemTagWrapper tagWrapper = new ItemTagWrapper(context, i);
            tagWrapper.setTagData(tag);
            tagArea.addView(tagWrapper);
        }
    }

    private void openGoodsDetail(GuessYouLikeItemNew item) {
        // The item's own spoor is preferred; an empty one falls back to the feed-level spoor. The
        // same value goes to the click event and the route.
        String spoorValue = TextUtils.isEmpty(item.spoor) ? feedFlowBean.spoor : item.spoor;

        // The first map is only for the "find_pic" click event; the second map, built below, is
        // what the goods detail route receives.
        Map<String, String> params = new NullMap<>();
        params.put("shopId", feedFlowBean.feed.shopId);
        params.put("targetUrl", "");
        params.put("itemId", item.itemId);
        params.put("spoor", spoorValue);
        params.put("positionIndex", getPositionIndex()); // 第一层坑位
        // A card has one item, so the inner slot index is always "0".
        params.put("index", "0"); // 第二层坑位
        params.put("cardType", getCardType());
        params.put("adsk", item.adsk);
        // 是否是积分商品
        params.put("isPoint", item.isPointPrice + "");
        // 点击图片的url
        params.put("imageUrl", imageUrl);
        // 点击的图片所在的位置0代表主图
        params.put("pictureType", pictureType + "");
        params.put("tabId", position + "");
        // contentType is praiseDO.praiseType when praiseDO exists and the type is non-empty,
        // otherwise "0".
        params.put("contentType", feedFlowBean.feed.praiseDO != null && !TextUtils.isEmpty(feedFlowBean.feed.praiseDO.praiseType) ? feedFlowBean.feed.praiseDO.praiseType : "0");
        params.put("catId", String.valueOf(feedFlowBean.catId));

        WDUT.commitClickEvent("find_pic", params);

        Map<String, String> f2cParams = new NullMap<>();
        f2cParams.put("product_id", item.itemId);
        f2cParams.put("spoor", spoorValue);
        f2cParams.put("isOfficialRec", "1");
        f2cParams.put("shopId", feedFlowBean.feed.shopId);
        f2cParams.put("adsk", item.adsk);
        f2cParams.put("sk", item.sk);
        f2cParams.put("actionId", feedFlowBean.actionId);
        // 跳转至商品详情
        WDBRoute.goodsDetail(context, f2cParams);
    }

    /**
     * Unlike openGoodsDetail, navigation here happens before the click event is committed.
     */
    private void openTargetUrl(String url, GuessYouLikeItemNew item) {
        HybridClient.toStaticH5(context, url);

        String spoorValue = TextUtils.isEmpty(item.spoor) ? feedFlowBean.spoor : item.spoor;

        Map<String, String> params = new NullMap<>();
        params.put("shopId", feedFlowBean.feed.shopId);
        params.put("itemId", item.itemId);
        params.put("spoor", spoorValue);// 透传
        params.put("positionIndex", getPositionIndex()); // 第一层坑位
        params.put("cardType", getCardType());
        params.put("adsk", item.adsk);
        params.put("imageUrl", imageUrl);
        params.put("pictureType", pictureType + "");
        params.put("tabId", position + "");
        // The target URL is passed through TraceUtil.stripQuery before it is reported.
        params.put("targetUrl", TraceUtil.stripQuery(feedFlowBean.feed.targetUrl));
        String praiseType = "0";
        // contentId is added only when praiseDO exists; contentType falls back to "0" the same way
        // openGoodsDetail does it.
        if (feedFlowBean.feed.praiseDO != null) {
            params.put("contentId", feedFlowBean.feed.praiseDO.praiseId);
            praiseType = !TextUtils.isEmpty(feedFlowBean.feed.praiseDO.praiseType) ? feedFlowBean.feed.praiseDO.praiseType : "0";
        }
        params.put("contentType", praiseType);
        params.put("catId", String.valueOf(feedFlowBean.catId));

        WDUT.commitClickEvent("feedcard_expitem", params);
    }

    private void operateShop() {
        // positionIndex comes from the earlier setPositionIndex call in bindData; the current time
        // goes along with the tab id.
        operationListener.operateShop(positionIndex, System.currentTimeMillis(), getTabId());
    }

    /**
     * 前三个标签中有 type 为 11 的，回调一次 clickItem
     */
    private void handleItemTagClick() {
        // The tags come from the current feedFlowBean, not from the item captured by the click
        // listener.
        if (feedFlowBean == null || feedFlowBean.feed == null
                || feedFlowBean.feed.topItems == null || feedFlowBean.feed.topItems.size() <= 0) {
            return;
        }
        List<GuessYouLikeItemNew.ItemTagInfo> tags = feedFlowBean.feed.topItems.get(0).tagList;
        if (tags == null || tags.size() <= 0) {
            return;
        }
        // Only the first three tags are checked, the same ones bindItemTags displays; the first
        // match fires clickItem and the rest are ignored.
        final int tagMaxSize = 3;
        int len = Math.min(tagMaxSize, tags.size());
        for (int i = 0; i < len; i++) {
            GuessYouLikeItemNew.ItemTagInfo tagInfo = tags.get(i);
            if (tagInfo != null && tagInfo.type == 11) {
                operationListener.clickItem(positionIndex, feedFlowBean.feed.topItems.get(0).itemId);
                return;//任意type=11，只回调一次
            }
        }
    }
}
