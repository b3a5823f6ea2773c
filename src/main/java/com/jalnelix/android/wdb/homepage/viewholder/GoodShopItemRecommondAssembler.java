/*
 * Binds one recommended-shop card in the home feed: a shop header with logo, name, repurchase rate
 * and buyer count, up to three product pictures, an optional repurchase-saying block,
 * recommendation tags and a collect button. The constructor stores the context, city and
 * ShopOperationListener, then caches every child view through prepareView. inflateData stores the
 * bean in itemData and calls showCotentImgs, showUserinfo and showShopTags in turn. Click
 * listeners read the itemData field when they fire, so they act on the most recently bound bean.
 * Each click path notifies the listener with operateShop, commits a WDUT click event, and then
 * navigates.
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
import com.jalnelix.android.wdb.homepage.model.ShopOperationListener;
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

public class GoodShopItemRecommondAssembler extends FeedViewHolder<GoodShopItemsFeedFlowBean> {

    /**
     * Number of picture slots in the card. It sizes the items array, caps how many topItems are
     * shown, and marks where the invisible padding slots start.
     */
    private static final int MIN_MUTI_ITEM_COUNT = 3;

    /**
     * Layout ids of the three picture slots, in display order; index i here fills items[i].
     */
    private static final int[] ITEM_IDS = new int[]{R.id.wdb_item_one, R.id.wdb_item_two, R.id.wdb_item_three};

    private WdImageView avatarIcon; // 店铺头像
    private TextView userName; // 昵称

    private View picArea;
    private HomePicItem[] items = new HomePicItem[MIN_MUTI_ITEM_COUNT];

    private HomeCollectBtn collectBtn;// 收藏按钮

    private TextView subTitle;
    private TextView subTitle2;
    private TextView sayingNumTv;
    private View divider;
    private HomeShopTagLayout shopTags;
    private LinearCircleLayout userIcons;
    private WdImageView imgIcon1;
    private WdImageView imgIcon2;
    private View userInfoLayout;
    private TextView backUserTv;
    private View backUserArea;
    private View backLine;


    /**
     * True when the bound bean has a non-empty dataTypeTitle; it is passed to every
     * HomePicItem.bindItem call.
     */
    private boolean isAd;//是否为广告
    /**
     * Latest bound bean. showUserinfo, showShopTags, the navigation methods and all click
     * listeners read it, so it must be set before any of them run.
     */
    private GoodShopItemsFeedFlowBean itemData;
    private ShopOperationListener shopListener;

    /**
     * City passed to HomeShopTagLayout.setCity in showShopTags.
     */
    private String city;

    private Context mContext;

    public GoodShopItemRecommondAssembler(View itemView, Context context, ShopOperationListener shopListener, String city) {
        super(itemView);
        mContext = context;
        this.city = city;
        this.shopListener = shopListener;
        prepareView(itemView);
    }

    @Override
    public void prepareView(View contentView) {
        avatarIcon = contentView.findViewById(R.id.avatar_icon);
        userName = contentView.findViewById(R.id.user_name);
        // Both bounds are checked so that a size mismatch between items and ITEM_IDS cannot index
        // past either array; both hold three entries.
        for (int i = 0; i < items.length && i < ITEM_IDS.length; i++) {
            items[i] = contentView.findViewById(ITEM_IDS[i]);
        }
        collectBtn = contentView.findViewById(R.id.wdb_dynamic_collect_tv);
        shopTags = contentView.findViewById(R.id.shop_tags);
        subTitle = contentView.findViewById(R.id.sub_title);
        subTitle2 = contentView.findViewById(R.id.sub_title2);

        imgIcon1 = contentView.findViewById(R.id.img_global);
        imgIcon2 = contentView.findViewById(R.id.img_icon2);

        userInfoLayout = contentView.findViewById(R.id.user_info);
        backUserTv = contentView.findViewById(R.id.back_user);
        sayingNumTv = contentView.findViewById(R.id.saying_num);
        backUserArea = contentView.findViewById(R.id.back_user_area);
        backLine = contentView.findViewById(R.id.back_line);
        divider = contentView.findViewById(R.id.divider);
        userIcons = contentView.findViewById(R.id.user_icons);

        picArea = contentView.findViewById(R.id.pic_area);

    }

    @Override
    public void inflateData(final int position, View convertView, ViewGroup parent,
                            final GoodShopItemsFeedFlowBean itemData) {
        // Cards with no bean or no feed are skipped entirely, leaving the views as they were last
        // bound.
        if (itemData == null || itemData.feed == null)
            return;
        setPagePosition(position);
        // Only GoodShopItemsBean feeds are bound. For any other feed type the position is
        // recorded, but itemData and the views keep their previous contents.
        if (itemData.feed instanceof GoodShopItemsBean) {
            this.itemData = itemData;
            isAd = !TextUtils.isEmpty(itemData.dataTypeTitle);//是否为广告数据
            // itemData and isAd must be assigned before these calls, because all three helpers
            // read the fields rather than parameters.
            showCotentImgs();
            showUserinfo(position);
            showShopTags();
        }

    }

    /**
     * 用户信息
     */
    private void showUserinfo(final int position) {
        avatarIcon.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(itemData.feed.shopName)) {
            userName.setVisibility(View.GONE);
        } else {
            userName.setText(itemData.feed.shopName);
            userName.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(itemData.feed.shopLogo)) {
            avatarIcon.load(itemData.feed.shopLogo);
        } else {
            avatarIcon.showImgWithResId(R.drawable.wdb_homepage_default_user_avatar);
        }
        // The listener reads the itemData field at click time, so after the holder is rebound a
        // tap opens the newly bound shop.
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWeiShopDetail(itemData.feed, itemData.spoor, "find_shop");
            }
        });
        //设置最新回头客说
        setUserSaying(itemData.feed.sayingNum, itemData.feed.saying, itemData.feed.sayingAuthors);
        //收藏按钮
        if (itemData.currentUserInfo != null && !TextUtils.equals(AuthorityManager.getFenvolinToken(mContext), itemData.feed.shopId)) {
            // The button is shown only when currentUserInfo exists and the token from
            // AuthorityManager differs from the shop id; otherwise it is hidden.
            collectBtn.setVisibility(View.VISIBLE);
            collectBtn.setShowText(itemData.showText);
            collectBtn.bind(new HomeCollectBtn.OnCollectChangeListener() {
                @Override
                public void onCollectChanged(boolean isFavorite) {
                    // Writes the new state back into the bean, so a later rebind of the same data
                    // passes the current state (isCollectShop == 1) to bind.
                    itemData.currentUserInfo.isCollectShop = isFavorite ? 1 : 0;
                    Map<String, String> properties = new NullMap<>();
                    properties.put("shopId", itemData.feed.shopId);
                    properties.put("spoor", itemData.spoor);
                    properties.put("adsk", itemData.adsk);
                    properties.put("sk", itemData.feed.sk);
                    properties.put("actionId", itemData.actionId);
                    // The page position comes from FeedViewHolder, as recorded by setPagePosition
                    // in inflateData.
                    properties.put("pageIndex", getPagePosition());
                    properties.put("tabId", "-1");
                    if (isFavorite) {
                        WDUT.commitClickEvent("find_follow", properties);
                        // Only a follow reports back to the listener, using the adapter position
                        // captured when this card was bound; an unfollow only logs an event.
                        shopListener.collectShopSucess(position);
                    } else {
                        WDUT.commitClickEvent("find_unfollow", properties);
                    }
                }
            }, itemData.currentUserInfo.isCollectShop == 1,
                    new HomeCollectBtn.CollectTarget(itemData.feed.shopId, itemData.adsk, itemData.actionId));
        } else {
            collectBtn.setVisibility(View.GONE);
        }

        boolean showBuyerNum;
        // A positive payedTotal enables the buyer count; zero or a negative value clears its text
        // and keeps the divider hidden.
        if (itemData.feed.payedTotal > 0) {
            showBuyerNum = true;
        } else {
            showBuyerNum = false;
        }

        // The divider sits between the rate and the buyer count, so it appears only when both are
        // present. For example, rate "35%" with payedTotal 120 shows "回头率35%", the divider and
        // "120人买过"; with payedTotal 0 only the rate text remains.
        if (!TextUtils.isEmpty(itemData.feed.repurRatePercent)) {
            subTitle.setText("回头率" + itemData.feed.repurRatePercent);
            if (showBuyerNum) {
                //有购买人数才显示分割线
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
            subTitle2.setText(itemData.feed.payedTotal + "人买过");
        } else {
            subTitle2.setText("");
        }
        List<String> imgList = itemData.feed.shopLabelsForList;

        // Up to two label images are shown, one per icon view. Entries past the second are
        // ignored, and an empty URL hides its icon.
        if (imgList != null && !imgList.isEmpty()) {
            if (!TextUtils.isEmpty(imgList.get(0))) {
                imgIcon1.setVisibility(View.VISIBLE);
                // The aspect ratio is the reciprocal of WDBImageRadioUtils.getImageRatio, called
                // with .31f as its second argument; a returned ratio of 0.5 gives an aspect ratio
                // of 2.
                imgIcon1.setAspectRatio(1.f / WDBImageRadioUtils.getImageRatio(imgList.get(0), .31f));
                imgIcon1.load(imgList.get(0));
            } else {
                imgIcon1.setVisibility(View.GONE);
            }
            if (imgList.size() > 1 && !TextUtils.isEmpty(imgList.get(1))) {
                imgIcon2.setVisibility(View.VISIBLE);
                imgIcon2.setAspectRatio(1.f / WDBImageRadioUtils.getImageRatio(imgList.get(1), .31f));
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
     * When sayings has text, shows the repurchase-saying block: the count line, the saying text,
     * author avatars, and one shared click listener that opens the saying list. Otherwise it hides
     * the text, the area and the separator line.
     */
    private void setUserSaying(String number, final GoodShopItemsBean.UserSaying sayings, List<GoodShopItemsBean.SayingUser> authors) {
        if (sayings == null || TextUtils.isEmpty(sayings.text)) {
            backUserTv.setVisibility(View.GONE);
            backUserArea.setVisibility(View.GONE);
            backLine.setVisibility(View.GONE);
        } else {

            // The separator line appears only when a recommend reason or at least one recommend
            // tag exists.
            if (!TextUtils.isEmpty(itemData.feed.recommendReason) || (itemData.feed.recommendTags != null && itemData.feed.recommendTags.size() > 0)) {
                backLine.setVisibility(View.VISIBLE);
            } else {
                backLine.setVisibility(View.GONE);
            }

            backUserTv.setVisibility(View.VISIBLE);
            backUserArea.setVisibility(View.VISIBLE);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBackUser(sayings.id);
                }
            };

            backUserTv.setOnClickListener(listener);
            backUserArea.setOnClickListener(listener);
            // Avatars are set only when authors exist; a null or empty list leaves userIcons
            // untouched.
            if (authors != null && !authors.isEmpty()) {
                userIcons.setData(getHeaders(authors));
            }
            // Formatting the count through StringUtil and Html is wrapped in a catch. If it
            // throws, the count line keeps its previous text, while the saying text below is still
            // set.
            try {
                String num = StringUtil.getSoldNumString(number);
                // The label, count and unit are each wrapped in font tags with their own colors,
                // so Html.fromHtml yields one styled line.
                String numText = "<font color=\"#373c43\">回头客说 - </font> <font color=\"#fe5a4c\">" + num + "</font><font color=\"#373c43\">条</font> <font color=\"#2a2a2a\">";
                sayingNumTv.setText(Html.fromHtml(numText));
            } catch (Exception e) {
            }


            backUserTv.setText(sayings.text);
        }
    }

    /**
     * Collects userHeadUrl from each author in order, giving userIcons one URL per author; a null
     * or empty list gives an empty list.
     */
    private List<String> getHeaders(List<GoodShopItemsBean.SayingUser> list) {
        List<String> newList = new ArrayList<>();
        if (list == null || list.isEmpty())
            return newList;
        for (GoodShopItemsBean.SayingUser bean : list) {
            newList.add(bean.userHeadUrl);
        }
        return newList;
    }

    /**
     * 内容图片区域
     */
    private void showCotentImgs() {
        // With no top items, the whole picture area is hidden and the slots are left untouched.
        if (itemData.feed.topItems == null || itemData.feed.topItems.isEmpty()) {
            picArea.setVisibility(View.GONE);
            return;
        }
        picArea.setVisibility(View.VISIBLE);
        // Caps the number of slots to fill. With 5 topItems, max is 3; with 2, slots 0 and 1 are
        // bound and slot 2 is made INVISIBLE below.
        int max = Math.min(MIN_MUTI_ITEM_COUNT, itemData.feed.topItems.size());
        for (int i = 0; i < max; i++) {
            final GuessYouLikeItemNew bean = itemData.feed.topItems.get(i);
            // A null entry is skipped, so that slot keeps its previous visibility and binding.
            if (bean == null) {
                continue;
            }
            // Copy of i, so the click listener receives the slot index it was bound with.
            final int index = i;
            items[i].setVisibility(View.VISIBLE);
            items[i].bindItem(bean, i, isAd);
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToCommodityDetailActivity(bean, index);
                }
            });

        }
        // Unused slots become INVISIBLE rather than GONE, so they still occupy their layout space.
        if (max < MIN_MUTI_ITEM_COUNT) {
            for (int i = max; i < MIN_MUTI_ITEM_COUNT; i++) {
                items[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showShopTags() {
        List<SellerTagInfo> tagInfos = itemData.feed.recommendTags;

        // Tags are shown only when recommendTags has at least one entry; otherwise the tag layout
        // is hidden.
        if (tagInfos != null && tagInfos.size() > 0) {
            shopTags.setVisibility(View.VISIBLE);
            shopTags.setPlaceHolderStr("#");
            shopTags.setCity(city);
            shopTags.setTags(tagInfos);
            shopTags.setTagClickListener(new HomeShopTagLayout.OnTagClickListener() {
                @Override
                public void onTagClick(SellerTagInfo tagInfo) {
                    Map<String, String> properties = new NullMap<>();
                    properties.put("shopId", itemData.feed.shopId);
                    properties.put("spoor", itemData.spoor);
                    // tagId is turned into a string by concatenation before it is logged.
                    properties.put("tagId", tagInfo.tagId + "");
                    properties.put("pageIndex", getPagePosition());
                    properties.put("tabId", "-1");
                    WDUT.commitClickEvent("find_tag", properties);

                }


            });
        } else {
            shopTags.setVisibility(View.GONE);
        }
    }


    /**
     * 点击回头客说
     */
    private void goBackUser(String id) {
        // Reports the tap to the listener with the holder's page position and the current time,
        // before logging and navigating.
        shopListener.operateShop(pagePosition, System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("shopId", itemData.feed.shopId);
        map.put("spoor", itemData.spoor);
        map.put("topSayingId", id);
        map.put("adsk", itemData.adsk);
        WDUT.commitClickEvent("find_backtalk", map);
        // Builds the saying-list URI with shopId and topSayingId query parameters, then opens it
        // through Nav with mContext.
        StringBuilder builder = new StringBuilder("weidianbuyer://wdb/repur_say_list?shopId=");
        builder.append(itemData.feed.shopId).append("&topSayingId=").append(id);
        Nav.from(mContext).toUri(builder.toString());
    }

    /**
     * 跳转到微店详情页面
     */
    private void gotoWeiShopDetail(GoodShopItemsBean shopItem, String spoor, String utParam) {
        // Follows the same order as goBackUser: notify the listener, commit the click event named
        // by utParam, then open the shop detail route with the shop id, spoor, adsk and actionId.
        shopListener.operateShop(pagePosition, System.currentTimeMillis());
        Map<String, String> properties = new NullMap<>();
        properties.put("shopId", shopItem.shopId);
        properties.put("spoor", spoor);
        properties.put("adsk", itemData.adsk);
        properties.put("pageIndex", getPagePosition());
        properties.put("actionId", itemData.actionId);
        WDUT.commitClickEvent(utParam, properties);
        Map<String, String> params = new NullMap<>();
        params.put("shop_id", shopItem.shopId);
        params.put("spoor", spoor);
        params.put("adsk", itemData.adsk);
        params.put("actionId", itemData.actionId);
        // This route uses the application context from AppUtil, while the other navigations in
        // this class use mContext.
        WDBRoute.shopDetail(AppUtil.getAppContext(), params);
    }

    private void goToCommodityDetailActivity(final GuessYouLikeItemNew bean, final int index) {

        final String spoor;
        // The item's own spoor wins, and an empty one falls back to the card's spoor. For example,
        // an empty item spoor with card spoor "abc" logs and routes with "abc".
        if (TextUtils.isEmpty(bean.spoor)) {
            spoor = itemData.spoor;
        } else {
            spoor = bean.spoor;
        }
        shopListener.operateShop(pagePosition, System.currentTimeMillis());
        Map<String, String> properties = new NullMap<>();
        properties.put("shopId", itemData.feed.shopId);
        properties.put("itemId", bean.itemId);
        properties.put("spoor", spoor);
        properties.put("pageIndex", getPagePosition());
        properties.put("actionId", itemData.actionId);
        // index is the tapped slot, from 0 to 2.
        properties.put("index", String.valueOf(index));
        properties.put("adsk", bean.adsk);
        properties.put("isPoint", bean.isPointPrice + "");
        WDUT.commitClickEvent("find_pic", properties);

        Map<String, String> params = new NullMap<>();
        params.put("product_id", bean.itemId);
        params.put("spoor", spoor);
        // Goods detail opened from this card always carries isOfficialRec set to "1".
        params.put("isOfficialRec", "1");
        params.put("shopId", itemData.feed.shopId);
        params.put("adsk", bean.adsk);
        params.put("sk", bean.sk);
        params.put("actionId", itemData.actionId);
        WDBRoute.goodsDetail(mContext, params);
    }


}
