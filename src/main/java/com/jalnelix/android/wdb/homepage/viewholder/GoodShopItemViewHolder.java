/*
 * Binds a home feed card for one shop, showing the first of its top items with image, sales count,
 * price, an optional points price, and either a buyer-experience quote or the item name as text.
 * bind checks the feed type, stores the card in a field and resets the collected flag. bindTopItem
 * then fills the views, calls bindCoupon and installs the click handler. A tap first notifies the
 * ShopOperationListener. It then sends a collect request, with the coupon id when there is a
 * coupon, unless this bind already succeeded. Afterwards it opens either the card's H5 target or
 * the goods detail page and logs a click event for whichever it opened.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsBean;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.jalnelix.android.wdb.homepage.model.ShopOperationListener;
import com.jalnelix.android.wdb.homepage.model.SimpleResponse;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.util.CenteredImageSpan;
import com.jalnelix.android.wdb.homepage.util.TraceUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import homepage.api.HomeApi;

import java.util.HashMap;
import java.util.Map;

public class GoodShopItemViewHolder extends HomeCardViewHolder<GoodShopItemsFeedFlowBean> {
    /**
     * Receives the operateShop callback on each card tap, before the collect request is sent.
     */
    private ShopOperationListener listener;
    private Context context;
    /**
     * Tab given at construction; reported as tabId in both click events.
     */
    private int tabId;
    private WdImageView image;
    private WdImageView userLogo;
    private TextView price;
    private TextView point;
    private TextView userName;
    private TextView reason;
    private TextView content;
    private TextView soldNum;
    private View bottomDivider;
    private TextView itemName;
    private View userInfo;

    //优惠券相关
    private View couponContainer;
    /**
     * Shows the coupon's reduce amount; made bold once in bindViews.
     */
    private TextView couponReduce;
    /**
     * Coupon action text; reset to the keep string in bindCoupon and switched to the success
     * string after a successful collect, but only while it is visible.
     */
    private TextView couponGet;
    private TextView couponDes;
    /**
     * Shown instead of the coupon container when the card has no coupon.
     */
    private View collectContainer;
    private View itemRoot;

    private TextView adTag;

    /**
     * Views are looked up once here; bind only fills them, so the holder can be rebound to other
     * cards.
     */
    public GoodShopItemViewHolder(View v, Context ctx, ShopOperationListener listener, int tabId) {
        super(v);
        this.context = ctx;
        this.listener = listener;
        this.tabId = tabId;
        bindViews(v);
    }

    /**
     * Set by bindTopItem to whether the buyer-experience layout is used; it also selects the
     * quote-prefixed form in bindDescription.
     */
    private boolean showExperience = false;

    public void bindViews(View v) {
        itemRoot = v.findViewById(R.id.item_root);
        image = v.findViewById(R.id.image);
        userInfo = v.findViewById(R.id.user_info);
        userLogo = v.findViewById(R.id.user_logo);
        userName = v.findViewById(R.id.user_name);
        reason = v.findViewById(R.id.item_reason);
        bottomDivider = v.findViewById(R.id.bottom_div);
        content = v.findViewById(R.id.item_content);
        itemName = v.findViewById(R.id.item_name2);
        price = v.findViewById(R.id.item_price);
        point = v.findViewById(R.id.item_point);
        soldNum = v.findViewById(R.id.sold_num);
        adTag = v.findViewById(R.id.tv_ad);

        couponContainer = v.findViewById(R.id.coupon_container);
        couponReduce = v.findViewById(R.id.coupon_reduce);
        couponDes = v.findViewById(R.id.coupon_des);
        couponGet = v.findViewById(R.id.coupon_get);

        collectContainer = v.findViewById(R.id.collect_container);


        // Price, points and coupon amount are made bold once here; bindTopItem and bindCoupon then
        // only change their sizes through spans.
        AppUtil.setTypeface(Typeface.BOLD, price, point, couponReduce);
    }

    /**
     * Card currently bound; the click handler, collectItem and the open methods read it when they
     * run, so they use the card bound most recently.
     */
    private GoodShopItemsFeedFlowBean item;

    @Override
    public void bind(int position, View parentView, ViewGroup containerView, GoodShopItemsFeedFlowBean item) {
        // Cards without a feed are ignored, and the views keep what an earlier bind put in them.
        if (item == null || item.feed == null) {
            return;
        }
        setPositionIndex(position);
        setTabIdAndCardType(item.frontType, item.cardId);
        // Only GoodShopItemsBean feeds are shown; for any other feed type the stored card and the
        // collected flag stay as they were for the previous card.
        if (item.feed instanceof GoodShopItemsBean) {
            this.item = item;
            // Reset for each card, so a recycled holder sends a fresh collect request for the new
            // shop on its first tap.
            collected = false;
        } else {
            return;
        }
        bindTopItem();
        if (!TextUtils.isEmpty(item.dataTypeTitle)) {
            adTag.setVisibility(View.VISIBLE);
            adTag.setText(item.dataTypeTitle);
        } else {
            adTag.setVisibility(View.GONE);
        }
    }

    private String imageUrl;
    /**
     * Set to 0 on each bind and reported as pictureType in both click events.
     */
    private int pictureType;

    private void bindTopItem() {
        // imageUrl and pictureType are reset first so the tracking fields never carry over from a
        // previous card.
        pictureType = 0;
        imageUrl = "";
        // Only the first top item is shown; an empty or null list, or a null first item, leaves
        // the views and the click listener as they were.
        if (this.item.feed.topItems != null && !this.item.feed.topItems.isEmpty()) {
            final GuessYouLikeItemNew topItem = this.item.feed.topItems.get(0);
            if (topItem == null) {
                return;
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = topItem.itemMainPic;
            }
            image.load(imageUrl);
            // A non-empty itemSoldoutHidden string is shown as given; otherwise itemSoldout is
            // formatted by StringUtil.getSoldNumString, and a count of zero or less hides the
            // label.
            if (!TextUtils.isEmpty(topItem.itemSoldoutHidden)) {
                soldNum.setText("销量" + topItem.itemSoldoutHidden);
                soldNum.setVisibility(View.VISIBLE);
            } else {
                if (topItem.itemSoldout > 0) {
                    String desc = StringUtil.getSoldNumString(topItem.itemSoldout);
                    soldNum.setText("销量" + desc);
                    soldNum.setVisibility(View.VISIBLE);
                } else {
                    soldNum.setVisibility(View.GONE);
                }
            }
            // The experience layout is used only when the card has no coupon and the top item has
            // a non-empty experience description; in every other case the item name becomes the
            // description.
            if (this.item.feed.couponInfo == null && topItem.buyerExperienceInfo != null && !TextUtils.isEmpty(topItem.buyerExperienceInfo.description)) {
                showExperience = true;
                userInfo.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(topItem.itemName)) {
                    itemName.setText(topItem.itemName.trim());
                    itemName.setVisibility(View.VISIBLE);
                } else {
                    itemName.setVisibility(View.GONE);
                }
                bindDescription(topItem.buyerExperienceInfo.description, showExperience);
                content.setMaxLines(2);
                bindUserInfo(topItem.buyerExperienceInfo.creator, topItem.buyerExperienceInfo.recommendReason);
            } else {
                showExperience = false;
                userInfo.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                itemName.setVisibility(View.GONE);
                hideUserInfo();
                content.setMaxLines(2);
                bindDescription(topItem.itemName, showExperience);
            }
            // Price text is the currency string followed by the formatted price. The first
            // character and everything from the decimal point on get 12dp, while the whole-number
            // part keeps the view's own size. With a one-character prefix and price 12.50, the
            // spans cover the prefix and ".50".
            String priceStr = context.getString(R.string.wdb_homepage_rmb) + topItem.getFormatShowPrice();
            SpannableString ss = new SpannableString(priceStr);
            int indexOfPoint = priceStr.indexOf(".");
            // setSpan throws when the range runs past the end of the text, as it would for an
            // empty string; the exception is printed and the text is still set.
            try {
                ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // A result of -1 means there is no decimal point, so the second span is skipped.
                if (indexOfPoint > 0) {
                    ss.setSpan(new AbsoluteSizeSpan(12, true),
                            indexOfPoint, priceStr.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            price.setText(ss);
            if (topItem.showPointPrice) {
                point.setVisibility(View.VISIBLE);

                // The span range 1 to length-2 covers only the number between "+" and the
                // two-character suffix. For itemPoint 300 the text "+300积分" has length 6, so
                // indices 1 to 4 cover "300".
                String desc = "+" + topItem.itemPoint + "积分";
                SpannableString spannableString = new SpannableString(desc);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, desc.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // AbsoluteSizeSpan without the dip flag takes pixels, so 12dp is converted first
                // with dip2px.
                int absFontSize = AppUtil.DensityUtil.dip2px(context, 12);
                spannableString.setSpan(new AbsoluteSizeSpan(absFontSize), 1, desc.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                point.setText(spannableString);
            } else {
                point.setVisibility(View.GONE);
            }

            bindCoupon(this.item.feed.couponInfo);


            // The listener reads item and couponInfo when the click happens, but uses the topItem
            // captured during this bind.
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    operateShop();
                    if (item.feed.couponInfo != null) {
                        // A coupon id of 0 means no coupon; collectItem then leaves couponId out
                        // of the request.
                        collectItem(item.feed.shopId, item.feed.couponInfo.couponId, topItem);
                    } else {
                        collectItem(item.feed.shopId, 0, topItem);
                    }

                }
            });
        }
    }

    private boolean collected = false;

    /**
     * Sends a collect request for the shop and opens the item after every outcome: success,
     * business failure, transport failure or a null response. Once a collect has succeeded for the
     * current card, later taps skip the request and open the item directly.
     */
    private void collectItem(String shopId, final long couponId, final GuessYouLikeItemNew topItem) {
        if (!collected) {
            Map<String, Object> params = new HashMap<>();
            params.put("sellerId", shopId);
            HashMap<String, String> adk = new HashMap<>();
            // adskMap holds a single entry, keyed by the shop id.
            adk.put(shopId, topItem.adsk);
            params.put("adskMap", adk);

            if (couponId > 0) {
                params.put("couponId", String.valueOf(couponId));
            }

            HomeApi homeApi = ThorManager.getInstance().getService(HomeApi.class);
            homeApi.collectFansUser(params, new ThorCallback<SimpleResponse>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, SimpleResponse obj) {
                    handleResponse(thorStatus, (SimpleResponse) obj);
                }

                public void handleResponse(ThorStatus thorStatus, SimpleResponse response) {
                    SimpleResponse resp = response;
                    // A null response shows no toast, but the item is still opened.
                    if (resp != null) {
                        String tipInfo;
                        // Claim wording is used when couponId > 0 and collect wording otherwise,
                        // for both success and failure.
                        if (resp.success) {
                            if (couponId > 0) {
                                tipInfo = "已领取";
                            } else {
                                tipInfo = "收藏成功";
                            }
                            if (couponGet.getVisibility() == View.VISIBLE) {
                                couponGet.setText(context.getResources().getString(R.string.wdb_homepage_coupon_get_success));
                            }
                            // Set only on success, so a failed attempt is retried on the next tap.
                            collected = true;
                        } else {
                            if (couponId > 0) {
                                tipInfo = "领取失败";
                            } else {
                                tipInfo = "收藏失败";
                            }
                        }
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), tipInfo);
                    }
                    openItem(topItem);
                }

                @Override
                public void onFailure(ThorException thorException) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), thorException.getMessage());
                    openItem(topItem);
                }
            });
        } else {
            openItem(topItem);
        }

    }

    private void openItem(final GuessYouLikeItemNew topItem) {

        // A card-level targetUrl takes priority over the goods detail page.
        if (!TextUtils.isEmpty(item.feed.targetUrl)) {
            openH5Item(item.feed.targetUrl, topItem);
        } else {
            openGoodsDetail(topItem);
        }
    }

    /**
     * With a coupon, the coupon area replaces the collect area and the reduce amount gets the same
     * size spans as the price in bindTopItem; without one, only the collect area is shown.
     */
    private void bindCoupon(GoodShopItemsBean.CouponInfo couponInfo) {
        if (couponInfo != null) {
            couponContainer.setVisibility(View.VISIBLE);
            collectContainer.setVisibility(View.GONE);
            String priceStr = context.getString(R.string.wdb_homepage_rmb) + couponInfo.getReducePrice();
            SpannableString ss = new SpannableString(priceStr);
            int indexOfPoint = priceStr.indexOf(".");
            try {
                ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (indexOfPoint > 0) {
                    ss.setSpan(new AbsoluteSizeSpan(12, true),
                            indexOfPoint, priceStr.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            couponReduce.setText(ss);
            couponDes.setText(couponInfo.fullText);
            // Resetting the action text here keeps a success text from an earlier card from
            // staying after recycling.
            couponGet.setText(context.getResources().getString(R.string.wdb_homepage_coupon_get_keep));
        } else {
            couponContainer.setVisibility(View.GONE);
            collectContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isInsert selects the quoted form, where a quote icon comes before the text; otherwise the
     * description is set as plain text. An empty description in the quoted form clears the text.
     */
    private void bindDescription(String description, boolean isInsert) {
        if (!isInsert) {
            FontUtils.changeViewFont(content, 0);
            content.setText(description);
        } else {
            if (!TextUtils.isEmpty(description)) {
                Drawable drawable = AppUtil.getAppContext().getResources().getDrawable(R.drawable.wdb_homepage_ic_leftqoute);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight()); //必须设置图片大小，否则不显示

                CenteredImageSpan span = new CenteredImageSpan(drawable);
                // The first character is a placeholder that the image span draws over; the space
                // separates the icon from the description.
                StringBuilder sb = new StringBuilder("图 ").append(description);
                SpannableString ss = new SpannableString(sb);
                ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                FontUtils.changeViewFont(content, 1);
                content.setText(ss);
            } else {
                content.setText("");
            }
        }
    }

    /**
     * A null creator hides the logo, name and reason. Otherwise the logo and name are shown, an
     * empty nickname shows as blank, and the reason appears only when it is non-empty.
     */
    private void bindUserInfo(GoodShopItemsBean.SayingUser creator, String recommendReason) {
        if (creator == null) {
            hideUserInfo();
            return;
        }
        userLogo.setVisibility(View.VISIBLE);
        userLogo.load(creator.headUrl);
        userName.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(creator.nickName)) {
            userName.setText(creator.nickName.trim());
        } else {
            userName.setText("");
        }

        if (TextUtils.isEmpty(recommendReason)) {
            reason.setVisibility(View.GONE);
        } else {
            reason.setVisibility(View.VISIBLE);
            reason.setText(recommendReason);
        }

    }

    private void hideUserInfo() {
        userName.setVisibility(View.GONE);
        reason.setVisibility(View.GONE);
        userLogo.setVisibility(View.GONE);
    }

    /**
     * Logs a find_pic click event, then routes to the goods detail page. The item's spoor is used
     * when present, otherwise the card's spoor, and the same value goes into both maps.
     */
    private void openGoodsDetail(GuessYouLikeItemNew item) {
        String spoor = item.spoor;
        if (TextUtils.isEmpty(item.spoor)) {
            spoor = this.item.spoor;
        }
        Map<String, String> ut = new NullMap<>();
        ut.put("shopId", this.item.feed.shopId);
        ut.put("targetUrl", "");
        ut.put("itemId", item.itemId);
        ut.put("spoor", spoor);
        ut.put("positionIndex", getPositionIndex());
        ut.put("index", "0");
        ut.put("cardType", getCardType());
        ut.put("adsk", item.adsk);
        ut.put("isPoint", item.isPointPrice + "");
        ut.put("imageUrl", imageUrl);
        ut.put("pictureType", pictureType + "");
        ut.put("tabId", tabId + "");
        // contentType falls back to "0" when there is no praise data or its type is empty.
        ut.put("contentType", this.item.feed.praiseDO != null && !TextUtils.isEmpty(this.item.feed.praiseDO.praiseType) ? this.item.feed.praiseDO.praiseType : "0");
        if (this.item.feed.couponInfo != null)
            ut.put("couponId", this.item.feed.couponInfo.couponId + "");
        WDUT.commitClickEvent("find_pic", ut);
        Map<String, String> map = new NullMap<>();
        map.put("product_id", item.itemId);
        map.put("spoor", spoor);
        map.put("isOfficialRec", "1");
        map.put("shopId", this.item.feed.shopId);
        map.put("sk", item.sk);
        map.put("actionId", this.item.actionId);
        WDBRoute.goodsDetail(context, map);
    }

    /**
     * Opens the target as a static H5 page, then logs a feedcard_expitem click event. The event
     * carries the target URL passed through TraceUtil.stripQuery, plus the praise id when praise
     * data exists.
     */
    private void openH5Item(String url, GuessYouLikeItemNew item) {
        HybridClient.toStaticH5(context, url);
        String spoor = item.spoor;
        if (TextUtils.isEmpty(item.spoor)) {
            spoor = this.item.spoor;
        }
        Map<String, String> ut = new NullMap<>();
        ut.put("shopId", this.item.feed.shopId);
        ut.put("itemId", item.itemId);
        ut.put("spoor", spoor);
        ut.put("positionIndex", getPositionIndex());
        ut.put("cardType", getCardType());
        ut.put("adsk", item.adsk);
        ut.put("imageUrl", imageUrl);
        ut.put("pictureType", pictureType + "");
        ut.put("tabId", tabId + "");
        ut.put("targetUrl", TraceUtil.stripQuery(this.item.feed.targetUrl));
        String contentType = "0";
        if (this.item.feed.praiseDO != null) {
            ut.put("contentId", this.item.feed.praiseDO.praiseId);
            if (!TextUtils.isEmpty(this.item.feed.praiseDO.praiseType)) {
                contentType = this.item.feed.praiseDO.praiseType;
            }
        }
        ut.put("contentType", contentType);
        if (this.item.feed.couponInfo != null)
            ut.put("couponId", this.item.feed.couponInfo.couponId + "");
        WDUT.commitClickEvent("feedcard_expitem", ut);
    }

    private void operateShop() {
        // Reports the tap with the holder's position index, the current time in milliseconds and
        // getTabId().
        listener.operateShop(positionIndex, System.currentTimeMillis(), getTabId());
    }
}
