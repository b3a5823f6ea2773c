/*
 * Binds one feed card about a shop (a GoodShopItemsBean) into a recycled row: up to three top item
 * pictures, the shop name and logo, a returning-customer saying block, a follow button,
 * repurchase-rate and buyer-count subtitles, label icons, and the city and recommend tags. The
 * constructor caches every child view through prepareView. inflateData then stores the bean in
 * itemData and runs showCotentImgs, showUserinfo and showShopTags in that order. The click
 * listeners read the itemData field when they fire, so they act on the most recently bound bean.
 * Each click logs a WDUT event that includes the page position from setPagePosition, then
 * navigates through Nav or WDBRoute.
 */
package com.jalnelix.android.wdb.homepage.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.fenvolin.weidian.buyer.login.AuthorityManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.StringUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.business.ui.LinearCircleLayout;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsBean;
import com.jalnelix.android.wdb.homepage.model.GoodShopItemsFeedFlowBean;
import com.jalnelix.android.wdb.homepage.model.GuessYouLikeItemNew;
import com.jalnelix.android.wdb.homepage.model.SellerTagInfo;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.view.HomeCollectBtn;
import com.jalnelix.android.wdb.homepage.view.HomePicItem;
import com.jalnelix.android.wdb.homepage.view.HomeShopTagLayout;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagDetailCardAssembler extends FeedViewHolder<GoodShopItemsFeedFlowBean> {

    /**
     * Layout ids of the three picture slots, matched by index to items. prepareView stops at the
     * shorter of the two arrays, so both must stay at length 3 for every slot to be filled.
     */
    private final static int[] ITEM_IDS = new int[]{R.id.wdb_item_one, R.id.wdb_item_two, R.id.wdb_item_three};

    private Context mContext;

    private LinearCircleLayout userIcons;//三个头像

    private WdImageView avatarIcon;
    private TextView userName;
    /**
     * Indexed 0 to 2 by showCotentImgs, so each id in ITEM_IDS must resolve to a HomePicItem in
     * the layout.
     */
    private HomePicItem[] items = new HomePicItem[3];
    private HomeCollectBtn collectBtn;
    private HomeShopTagLayout shopTags;
    private TextView subTitle, subTitle2;
    private View divider;
    private WdImageView imgIcon1, imgIcon2;
    private View userInfoLayout;

    private TextView backUserTv;//回头用户
    private TextView sayingNumTv;
    private TextView locationTv;

    private View backUserArea, backLine;

    private View picArea;
    /**
     * Recomputed on each GoodShopItemsBean bind and passed to every picture item's bindItem.
     */
    private boolean isAd = false;
    /**
     * Given by the creator and handed to shopTags.setCity on every bind that has tags.
     */
    private String city;
    /**
     * Constructor flag. The shop city line shows only when this is true and the shop has a
     * non-empty shopCity.
     */
    private boolean showLocation = false;

    /**
     * Listeners built in earlier binds read this field at click time rather than a captured copy.
     */
    private GoodShopItemsFeedFlowBean itemData;

    /**
     * Stores context, city and the location flag, then resolves the views once for the life of
     * this holder.
     */
    public TagDetailCardAssembler(View itemView, Context context, String city, boolean locationText) {
        super(itemView);
        mContext = context;
        this.city = city;
        showLocation = locationText;
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        avatarIcon = (WdImageView) contentView.findViewById(R.id.avatar_icon);
        userName = (TextView) contentView.findViewById(R.id.user_name);
        for (int i = 0; i < items.length && i < ITEM_IDS.length; i++) {
            items[i] = (HomePicItem) contentView.findViewById(ITEM_IDS[i]);
        }
        collectBtn = (HomeCollectBtn) contentView.findViewById(R.id.wdb_dynamic_collect_tv);
        shopTags = (HomeShopTagLayout) contentView.findViewById(R.id.shop_tags);
        subTitle = (TextView) contentView.findViewById(R.id.sub_title);
        subTitle2 = (TextView) contentView.findViewById(R.id.sub_title2);
        imgIcon1 = (WdImageView) contentView.findViewById(R.id.img_global);
        imgIcon2 = (WdImageView) contentView.findViewById(R.id.img_icon2);
        userInfoLayout = contentView.findViewById(R.id.user_info);
        backUserTv = (TextView) contentView.findViewById(R.id.back_user);
        sayingNumTv = (TextView) contentView.findViewById(R.id.saying_num);
        backUserArea = contentView.findViewById(R.id.back_user_area);
        backLine = contentView.findViewById(R.id.back_line);
        divider = contentView.findViewById(R.id.divider);
        userIcons = (LinearCircleLayout) contentView.findViewById(R.id.user_icons);
        picArea = contentView.findViewById(R.id.pic_area);
        locationTv = (TextView) contentView.findViewById(R.id.wdb_location);
    }

    @Override
    public void inflateData(int position,View convertView, ViewGroup parent, GoodShopItemsFeedFlowBean itemData) {
        // Returns without touching any view when the bean or its feed is missing, so the row keeps
        // whatever the previous bind showed.
        if (itemData == null || itemData.feed == null) {
            return;
        }
        // Recorded before the type check so that later click events report this position through
        // getPagePosition.
        setPagePosition(position);
        // Only GoodShopItemsBean feeds are bound. For any other feed type the views stay
        // unchanged.
        if (itemData.feed instanceof GoodShopItemsBean) {
            // Any non-empty dataTypeTitle marks the card as an ad. An empty or null title gives
            // false.
            isAd = !TextUtils.isEmpty(itemData.dataTypeTitle);
            // Must be assigned before the three show methods, because each of them reads itemData
            // instead of taking a parameter.
            this.itemData = itemData;
            showCotentImgs();
            showUserinfo();
            showShopTags();
        }
    }

    private void showUserinfo() {
        avatarIcon.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(itemData.feed.shopName)) {
            userName.setVisibility(View.GONE);
        } else {
            userName.setText(itemData.feed.shopName);
            userName.setVisibility(View.VISIBLE);
        }
        // Falls back to the bundled default avatar when shopLogo is empty, so a recycled row never
        // keeps the previous shop's logo.
        if (!TextUtils.isEmpty(itemData.feed.shopLogo)) {
            avatarIcon.showImgWithUri(itemData.feed.shopLogo);
        } else {
            avatarIcon.showImgWithResId(R.drawable.wdb_homepage_default_user_avatar);
        }
        // Replaced on every bind. A tap logs "tag_shop" and opens the shop detail page.
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeiShopDetail(itemData.feed, itemData.spoor, "tag_shop");
            }
        });
        // 设置回头用户 回头客说
        setUserSaying(itemData.feed.sayingNum, itemData.feed.saying, itemData.feed.sayingAuthors);
        //handle collect button
        if (itemData.currentUserInfo != null && !TextUtils.equals(AuthorityManager.getFenvolinToken(mContext), itemData.feed.shopId)) { // 有用户信息并且shopId不一样，才展示
            collectBtn.setVisibility(View.VISIBLE);
            collectBtn.setShowText(itemData.showText);
            collectBtn.bind(new HomeCollectBtn.OnCollectChangeListener() {
                @Override
                public void onCollectChanged(boolean isFavorite) {
                    // Writes the new state back into the bean as 1 or 0, so a later rebind of the
                    // same bean shows the toggled state. The event name follows the new state:
                    // tag_follow or tag_unfollow.
                    itemData.currentUserInfo.isCollectShop = isFavorite ? 1 : 0;
                    Map<String, String> properties = new NullMap<>();
                    properties.put("shopId", itemData.feed.shopId);
                    properties.put("spoor", itemData.spoor);
                    properties.put("adsk", itemData.adsk);
                    properties.put("sk", itemData.feed.sk);
                    properties.put("actionId", itemData.actionId);
                    properties.put("pageIndex", getPagePosition());
                    properties.put("shopNoteSpoor", itemData.feed.shopNoteSpoor);
                    if (isFavorite) {
                        WDUT.commitClickEvent("tag_follow", properties);
                    } else {
                        WDUT.commitClickEvent("tag_unfollow", properties);
                    }
                }
            }, itemData.currentUserInfo.isCollectShop == 1, new HomeCollectBtn.CollectTarget(itemData.feed.shopId, itemData.adsk, itemData.actionId));
        } else {
            collectBtn.setVisibility(View.GONE);
        }
        // The buyer count appears only for a positive payedTotal. Zero or a negative value also
        // keeps the divider hidden.
        boolean showBuyerNum = itemData.feed.payedTotal > 0 ? true : false;

        // 设置（回头率、购买人数）
        if (!TextUtils.isEmpty(itemData.feed.repurRatePercent)) {
            subTitle.setText("回头率" + itemData.feed.repurRatePercent);
            if (showBuyerNum) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        } else {
            subTitle.setText("");
            divider.setVisibility(View.GONE);
        }
        if (showBuyerNum) {
            subTitle2.setVisibility(View.VISIBLE);
            // For example, payedTotal 12 gives "12人买过".
            subTitle2.setText(itemData.feed.payedTotal + "人买过");
        } else {
            subTitle2.setText("");
        }

        // Only the first two label URLs are used. An empty first entry hides icon 1, but icon 2
        // can still show.
        List<String> imgList = itemData.feed.shopLabelsForList;
        if (imgList != null && !imgList.isEmpty()) {
            if (!TextUtils.isEmpty(imgList.get(0))) {
                imgIcon1.setVisibility(View.VISIBLE);
                // The aspect ratio is the inverse of the value WDBImageRadioUtils returns for this
                // URL and 0.31. It is set before load so the view is sized for the image.
                imgIcon1.setAspectRatio(1.f / WDBImageRadioUtils.getImageRatio(imgList.get(0), (float) 0.31));//使用比率
                imgIcon1.load(imgList.get(0));
            } else {
                imgIcon1.setVisibility(View.GONE);
            }
            if (imgList.size() > 1 && !TextUtils.isEmpty(imgList.get(1))) {
                imgIcon2.setVisibility(View.VISIBLE);
                imgIcon2.setAspectRatio(1.f / WDBImageRadioUtils.getImageRatio(imgList.get(1), (float) 0.31));//使用比率
                imgIcon2.load(imgList.get(1));
            } else {
                imgIcon2.setVisibility(View.GONE);
            }
        } else {
            imgIcon1.setVisibility(View.GONE);
            imgIcon2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the returning-customer block only when the saying has non-empty text. Otherwise the
     * text, the area and the separator line are all hidden. sayingNum is formatted by
     * StringUtil.getSoldNumString and shown in a colored HTML count label.
     */
    private void setUserSaying(String sayingNum, final GoodShopItemsBean.UserSaying saying, List<GoodShopItemsBean.SayingUser> headers) {
        if (saying == null || TextUtils.isEmpty(saying.text)) {
            backUserTv.setVisibility(View.GONE);
            backUserArea.setVisibility(View.GONE);
            backLine.setVisibility(View.GONE);
        } else {
            // 回头客评论用户引领语后面，是否需要展示直线区分tag和评论
            if (!TextUtils.isEmpty(itemData.feed.recommendReason) || (itemData.feed.recommendTags != null
                    && itemData.feed.recommendTags.size() > 0)) { // 上面点评和TAG有一个有内容，才展示就OK
                backLine.setVisibility(View.VISIBLE);
            } else {
                backLine.setVisibility(View.GONE);
            }

            backUserTv.setVisibility(View.VISIBLE);
            backUserArea.setVisibility(View.VISIBLE);

            // A single listener serves both views and captures this saying. Either tap logs
            // tag_backtalk and opens the saying list with this saying first.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackUser(saying.id);
                }
            };
            backUserTv.setOnClickListener(listener);
            backUserArea.setOnClickListener(listener);

            // When headers is null or empty, userIcons is left with its previous data.
            if (headers != null && !headers.isEmpty()) {
                userIcons.setData(getHeaders(headers));
            }
            // Any exception from formatting or HTML parsing is swallowed. sayingNumTv then keeps
            // its previous text, while the saying text below is still set.
            try {
                String soldText = StringUtil.getSoldNumString(sayingNum);
                StringBuilder sb = new StringBuilder();
                sb.append("<font color=\"").append("#373c43").append("\">回头客说 - </font> ")
                        .append("<font color=\"").append("#fe5a4c").append("\">").append(soldText).append("</font>")
                        .append("<font color=\"").append("#373c43").append("\">条</font> ")
                        .append("<font color=\"").append("#2a2a2a").append("\">");
                sayingNumTv.setText(Html.fromHtml(sb.toString()));
            } catch (Exception e) {
                // ignore
            }
            backUserTv.setText(saying.text);
        }
    }


    /**
     * Maps each saying user to its userHeadUrl, keeping the order and including null URLs. Null or
     * empty input returns an empty list.
     */
    private List<String> getHeaders(List<GoodShopItemsBean.SayingUser> headers) {
        List<String> newList = new ArrayList<>();
        if (headers == null || headers.isEmpty()) {
            return newList;
        }
        for (GoodShopItemsBean.SayingUser user : headers) {
            newList.add(user.userHeadUrl);
        }
        return newList;
    }

    /**
     * Hides the whole picture area when there are no top items. Otherwise it binds up to three
     * slots; for example, with two items, slots 0 and 1 are bound and slot 2 becomes INVISIBLE, so
     * the row keeps its width. A null entry is skipped, and that slot keeps its previous state.
     */
    private void showCotentImgs() {
        if (itemData.feed.topItems == null || itemData.feed.topItems.isEmpty()) {
            picArea.setVisibility(View.GONE);
            return;
        }
        picArea.setVisibility(View.VISIBLE);
        // Capped at 3, the number of slots in items.
        int max = Math.min(3, itemData.feed.topItems.size());
        int i = 0;
        for (; i < max; i++) {
            final GuessYouLikeItemNew bean = itemData.feed.topItems.get(i);
            if (bean == null) {
                continue;
            }
            items[i].setVisibility(View.VISIBLE);
            items[i].bindItem(bean, i, isAd);
            // Captures this slot's bean. A tap logs tag_pic and opens the goods detail for that
            // item.
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToCommodityDetailActivity(bean);
                }
            });
        }
        if (max < 3) {
            for (i = max; i < 3; i++) {
                items[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showShopTags() {
        if (showLocation && !TextUtils.isEmpty(itemData.feed.shopCity)) {
            locationTv.setText(itemData.feed.shopCity);
            locationTv.setVisibility(View.VISIBLE);
        } else {
            locationTv.setVisibility(View.GONE);
        }
        List<SellerTagInfo> tagInfos = itemData.feed.recommendTags;
        if (tagInfos != null && tagInfos.size() > 0) {
            shopTags.setVisibility(View.VISIBLE);
            // The "#" placeholder, the tags, the city and the listener are set again on each bind.
            // This listener only logs tag_tag with the tag's id; it does not navigate.
            shopTags.setPlaceHolderStr("#");
            shopTags.setTags(tagInfos);
            shopTags.setCity(city);
            shopTags.setTagClickListener(new HomeShopTagLayout.OnTagClickListener() {
                @Override
                public void onTagClick(SellerTagInfo tagInfo) {
                    Map<String, String> properties = new NullMap<>();
                    properties.put("shopId", itemData.feed.shopId);
                    properties.put("spoor", itemData.spoor);
                    // Concatenating with "" turns tagId into a String whatever its declared type.
                    properties.put("tagId", tagInfo.tagId + "");
                    properties.put("pageIndex", getPagePosition());
                    WDUT.commitClickEvent("tag_tag", properties);
                }
            });
        } else {
            shopTags.setVisibility(View.GONE);
        }
    }

    /**
     * Logs tag_backtalk using a plain HashMap, then builds the deep link by appending shopId and
     * topSayingId as-is. For example, shopId 88 and id 5 end the URI with
     * "?shopId=88&topSayingId=5".
     */
    private void goBackUser(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("backtalkId", id);
        map.put("shopId", itemData.feed.shopId);
        map.put("spoor", itemData.spoor);
        map.put("adsk", itemData.adsk);
        map.put("pageIndex", getPagePosition());
        WDUT.commitClickEvent("tag_backtalk", map);
        StringBuilder stringBuilder = new StringBuilder("weidianbuyer://wdb/repur_say_list?");
        stringBuilder.append("shopId=").append(itemData.feed.shopId).append("&topSayingId=").append(id);
        Nav.from(mContext).toUri(stringBuilder.toString());
    }

    /**
     * Reports utKey with the shop id, spoor, adsk and page index. It then opens shop detail
     * through WDBRoute using the application context from AppUtil rather than mContext. The route
     * key is "shop_id", while the event key is "shopId".
     */
    private void gotoWeiShopDetail(GoodShopItemsBean data, String spoor, String utKey) {
        Map<String, String> properties = new NullMap<>();
        properties.put("shopId", data.shopId);
        properties.put("spoor", spoor);
        properties.put("adsk", itemData.adsk);
        properties.put("pageIndex", getPagePosition());
        WDUT.commitClickEvent(utKey, properties);
        Map<String, String> params = new NullMap<>();
        params.put("shop_id", data.shopId);
        params.put("spoor", spoor);
        params.put("adsk", itemData.adsk);
        params.put("actionId", itemData.actionId);
        WDBRoute.shopDetail(AppUtil.getAppContext(), params);
    }

    /**
     * The item's own spoor wins, and the card's spoor is used only when it is empty. For example,
     * bean.spoor "" with card spoor "abc" sends "abc" in both the event and the route.
     * isOfficialRec is always "1".
     */
    private void goToCommodityDetailActivity(GuessYouLikeItemNew bean) {
        String spoor;
        if (TextUtils.isEmpty(bean.spoor)) {
            spoor = itemData.spoor;
        } else {
            spoor = bean.spoor;
        }

        Map<String, String> properties = new NullMap<>();
        properties.put("shopId", itemData.feed.shopId);
        properties.put("itemId", bean.itemId);
        properties.put("spoor", spoor);
        properties.put("adsk", itemData.adsk);
        properties.put("pageIndex", getPagePosition());
        WDUT.commitClickEvent("tag_pic", properties);
        Map<String, String> params = new NullMap<>();
        params.put("product_id", bean.itemId);
        params.put("spoor", spoor);
        params.put("isOfficialRec", "1");
        params.put("shopId", itemData.feed.shopId);
        params.put("adsk", itemData.adsk);
        params.put("sk", bean.sk);
        params.put("actionId", itemData.actionId);
        WDBRoute.goodsDetail(mContext, params);
    }
}
