/*
 * Binds a home-feed card for one shop. The card shows up to three top items, the shop's name, logo
 * and follow button, buyer statistics, label icons, returning-buyer sayings, and recommendation
 * tags with an optional city. bindData stores the bean in feedData and then runs bindTopItems,
 * bindShopInfo and bindTags in that order. The click and follow listeners read feedData when they
 * fire, so they act on whatever was bound last. Each tap logs a click event with the stored
 * position index and card type, and most then route to a goods, shop or sayings page.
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

public class GoodShopItemsViewHolder extends HomeCardViewHolder<GoodShopItemsFeedFlowBean> {
    /**
     * Set on each successful bind and read later by every listener, so taps on a recycled view
     * always use the latest bean.
     */
    private GoodShopItemsFeedFlowBean feedData;

    private WdImageView avatarIcon;
    private TextView userName;
    private HomePicItem[] picItems = new HomePicItem[3];
    private HomeCollectBtn collectBtn;
    private HomeShopTagLayout shopTagLayout;
    private TextView subTitle, subTitle2;
    private WdImageView imgGlobal, imgIcon2;


    private View userInfo;
    private TextView backUser;
    private TextView sayingNum;
    private Context context;
    /**
     * Computed in bindData before bindTopItems, which passes it to each HomePicItem.
     */
    private boolean hasDataTypeTitle = false;
    private View backUserArea;
    private View backLine;
    private View divider;
    private LinearCircleLayout userIcons;
    private View picArea;

    /**
     * Parallel to picItems: slot i is looked up with itemIds[i].
     */
    private static final int[] itemIds = new int[]{R.id.wdb_item_one, R.id.wdb_item_two, R.id.wdb_item_three};
    private boolean showLocation = false;
    private TextView location;
    private String city;

    public void bindViews(View view) {
        avatarIcon = (WdImageView) view.findViewById(R.id.avatar_icon);
        userName = (TextView) view.findViewById(R.id.user_name);
        // The double bound stops the lookup at whichever array is shorter; both hold three here.
        for (int i = 0; i < picItems.length && i < itemIds.length; i++) {
            picItems[i] = (HomePicItem) view.findViewById(itemIds[i]);
        }
        collectBtn = (HomeCollectBtn) view.findViewById(R.id.wdb_dynamic_collect_tv);
        shopTagLayout = (HomeShopTagLayout) view.findViewById(R.id.shop_tags);
        subTitle = (TextView) view.findViewById(R.id.sub_title);
        subTitle2 = (TextView) view.findViewById(R.id.sub_title2);
        imgGlobal = (WdImageView) view.findViewById(R.id.img_global);
        imgIcon2 = (WdImageView) view.findViewById(R.id.img_icon2);
        userInfo = view.findViewById(R.id.user_info);
        backUser = (TextView) view.findViewById(R.id.back_user);
        sayingNum = (TextView) view.findViewById(R.id.saying_num);
        backUserArea = view.findViewById(R.id.back_user_area);
        backLine = view.findViewById(R.id.back_line);
        divider = view.findViewById(R.id.divider);
        userIcons = (LinearCircleLayout) view.findViewById(R.id.user_icons);
        picArea = view.findViewById(R.id.pic_area);
        location = (TextView) view.findViewById(R.id.wdb_location);
    }

    /**
     * The city and show-location flag are fixed per holder. The flag gates the location text in
     * bindTags, and the city is handed to the tag layout.
     */
    public GoodShopItemsViewHolder(View itemView, Context context, String city, boolean isShowLocation) {
        super(itemView);
        this.context = context;
        this.city = city;
        this.showLocation = isShowLocation;
        bindViews(itemView);
    }

    @Override
    public void bindData(int position, View itemView, ViewGroup parent, GoodShopItemsFeedFlowBean data) {
        if (data == null || data.feed == null) return;
        // Position and tab id are stored before the type check, so they update even when the feed
        // is not a GoodShopItemsBean and nothing else is rebound.
        setPositionIndex(position);
        setTabId(data.frontType);
        if (!(data.feed instanceof GoodShopItemsBean)) return;

        // An empty or null title gives false.
        hasDataTypeTitle = !TextUtils.isEmpty(data.dataTypeTitle);
        this.feedData = data;
        // feedData must be assigned first, because all three bind steps read it.
        bindTopItems();
        bindShopInfo();
        bindTags();
    }

    /**
     * Each text and icon is set on both branches so a recycled view does not keep the previous
     * shop's values. subTitle2's visibility is the one exception, handled further down.
     */
    private void bindShopInfo() {
        avatarIcon.setVisibility(View.VISIBLE);
        //店铺名称
        if (TextUtils.isEmpty(feedData.feed.shopName)) {
            userName.setVisibility(View.GONE);
        } else {
            userName.setText(feedData.feed.shopName);
            userName.setVisibility(View.VISIBLE);
        }
        //店铺logo
        if (!TextUtils.isEmpty(feedData.feed.shopLogo)) {
            avatarIcon.showImgWithUri(feedData.feed.shopLogo);
        } else {
            avatarIcon.showImgWithResId(R.drawable.wdb_homepage_default_user_avatar);
        }
        // The listener reads feedData when tapped, not when set, so it always opens the shop that
        // is currently bound.
        userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopDetail(feedData.feed, feedData.spoor, "tag_shop");
            }
        });

        //回头客说
        bindSaying(feedData.feed.sayingNum, feedData.feed.saying, feedData.feed.sayingAuthors);

        // The follow button is hidden when there is no current-user info, or when the token from
        // AuthorityManager equals this shop's id.
        if (feedData.currentUserInfo == null ||
                TextUtils.equals(AuthorityManager.getFenvolinToken(context), feedData.feed.shopId)) {
            collectBtn.setVisibility(View.GONE);
        } else {
            collectBtn.setVisibility(View.VISIBLE);
            collectBtn.setShowText(feedData.showText);
            collectBtn.bind(new HomeCollectBtn.OnCollectChangeListener() {
                @Override
                public void onCollectChanged(boolean isCollect) {
                    // The new state is written back into the bean, so a later rebind of this card
                    // shows the same follow state.
                    feedData.currentUserInfo.isCollectShop = (isCollect ? 1 : 0);
                    Map<String, String> utMap = new NullMap<>();
                    utMap.put("shopId", feedData.feed.shopId);
                    utMap.put("spoor", feedData.spoor);
                    utMap.put("adsk", feedData.adsk);
                    utMap.put("sk", feedData.feed.sk);
                    utMap.put("actionId", feedData.actionId);
                    utMap.put("positionIndex", getPositionIndex());
                    utMap.put("cardType", getTabId());
                    utMap.put("shopNoteSpoor", feedData.feed.shopNoteSpoor);
                    // Both events carry the same map; only the event name tells follow from
                    // unfollow.
                    if (isCollect) {
                        WDUT.commitClickEvent("tag_follow", utMap);
                    } else {
                        WDUT.commitClickEvent("tag_unfollow", utMap);
                    }
                }
            }, feedData.currentUserInfo.isCollectShop == 1,
                    new HomeCollectBtn.CollectTarget(feedData.feed.shopId, feedData.adsk, feedData.actionId));
        }

        //回头率、已购买人数
        boolean hasBuyer = feedData.feed.payedTotal > 0;
        // The divider appears only when both a repurchase rate and at least one buyer exist,
        // because it separates the two subtitles.
        if (!TextUtils.isEmpty(feedData.feed.repurRatePercent)) {
            subTitle.setText("回头率" + feedData.feed.repurRatePercent);
            if (hasBuyer) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        } else {
            subTitle.setText("");
            divider.setVisibility(View.GONE);
        }
        // Example: payedTotal 12 gives "12人买过". With no buyers the text is cleared, but the
        // visibility is left as it was.
        if (hasBuyer) {
            subTitle2.setVisibility(View.VISIBLE);
            subTitle2.setText(feedData.feed.payedTotal + "人买过");
        } else {
            subTitle2.setText("");
        }

        //商家标签
        List<String> shopLabelsForList = feedData.feed.shopLabelsForList;
        if (shopLabelsForList == null || shopLabelsForList.isEmpty()) {
            imgGlobal.setVisibility(View.GONE);
            imgIcon2.setVisibility(View.GONE);
        } else {
            // The first label goes to imgGlobal and the second to imgIcon2, and each is hidden
            // when its string is empty. A third or later label is never shown.
            if (!TextUtils.isEmpty(shopLabelsForList.get(0))) {
                imgGlobal.setVisibility(View.VISIBLE);
                // The helper's value is inverted before it is applied, with 0.31f passed in as
                // well. Example: if it yields 0.5, the aspect ratio set is 2.
                float ratio = 1.f / WDBImageRadioUtils.getImageRatio(shopLabelsForList.get(0), 0.31f);
                imgGlobal.setAspectRatio(ratio);
                imgGlobal.load(shopLabelsForList.get(0));
            } else {
                imgGlobal.setVisibility(View.GONE);
            }
            if (shopLabelsForList.size() > 1 && !TextUtils.isEmpty(shopLabelsForList.get(1))) {
                imgIcon2.setVisibility(View.VISIBLE);
                float ratio = 1.f / WDBImageRadioUtils.getImageRatio(shopLabelsForList.get(1), 0.31f);
                imgIcon2.setAspectRatio(ratio);
                imgIcon2.load(shopLabelsForList.get(1));
            } else {
                imgIcon2.setVisibility(View.GONE);
            }
        }

    }

    private void bindSaying(final String sayingNumStr, final GoodShopItemsBean.UserSaying saying,
                            List<GoodShopItemsBean.SayingUser> sayingAuthors) {
        // No saying text hides the whole returning-buyer block, including its separator line.
        if (saying == null || TextUtils.isEmpty(saying.text)) {
            backUser.setVisibility(View.GONE);
            backUserArea.setVisibility(View.GONE);
            backLine.setVisibility(View.GONE);
        } else {
            // The separator line is shown only when a recommend reason or recommend tags will
            // appear with the saying.
            if (!TextUtils.isEmpty(feedData.feed.recommendReason) ||
                    (feedData.feed.recommendTags != null && feedData.feed.recommendTags.size() > 0)) {
                backLine.setVisibility(View.VISIBLE);
            } else {
                backLine.setVisibility(View.GONE);
            }
            backUser.setVisibility(View.VISIBLE);
            backUserArea.setVisibility(View.VISIBLE);

            // One listener serves both the text and its area, so either tap logs and opens the
            // same saying list.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBacktalkClick(saying.id);
                }
            };

            backUser.setOnClickListener(listener);
            backUserArea.setOnClickListener(listener);

            // Avatars are set only when authors exist; with none, userIcons keeps whatever it held
            // before.
            if (sayingAuthors != null && !sayingAuthors.isEmpty()) {
                userIcons.setData(getUserHeadUrls(sayingAuthors));
            }

            // Any exception from the count formatting or from Html.fromHtml is swallowed, so
            // sayingNum keeps its previous text and the saying text below is still set.
            try {
                String html = "<font color=\"#333333\">回头客说 - </font> " +
                        "<font color=\"#F2263F\">" + StringUtil.getSoldNumString(sayingNumStr) + "</font>" +
                        "<font color=\"#373c43\">条</font> " +
                        "<font color=\"#2a2a2a\">";
                sayingNum.setText(Html.fromHtml(html));
            } catch (Exception e) {
                //ignore
            }

            backUser.setText(saying.text);
        }
    }

    /**
     * Always returns a list, possibly empty, holding one entry per author in input order; null
     * URLs are copied as they are.
     */
    private List<String> getUserHeadUrls(List<GoodShopItemsBean.SayingUser> sayingAuthors) {
        List<String> result = new ArrayList<>();
        if (sayingAuthors == null || sayingAuthors.isEmpty()) return result;
        for (GoodShopItemsBean.SayingUser user : sayingAuthors) {
            result.add(user.userHeadUrl);
        }
        return result;
    }

    private void bindTopItems() {
        // With no top items the whole picture area is hidden and the HomePicItem slots are left
        // untouched.
        if (feedData.feed.topItems == null || feedData.feed.topItems.isEmpty()) {
            picArea.setVisibility(View.GONE);
            return;
        }

        picArea.setVisibility(View.VISIBLE);
        // At most three items are shown, matching the three slots. Example: 5 items shows 3; 2
        // items shows 2 and hides slot 2.
        int max = Math.min(3, feedData.feed.topItems.size());
        for (int i = 0; i < max; i++) {
            GuessYouLikeItemNew item = feedData.feed.topItems.get(i);
            // A null entry is skipped, and its slot keeps its earlier visibility and content.
            if (item == null) continue;

            picItems[i].setVisibility(View.VISIBLE);
            picItems[i].bindItem(item, i, hasDataTypeTitle);

            // Each listener captures its own item, so each slot opens the goods detail of the item
            // it displays.
            picItems[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGoodsDetail(item);
                }
            });
        }

        // INVISIBLE rather than GONE keeps the empty slots' space, so the shown pictures keep
        // their positions.
        if (max < picItems.length) {
            for (int i = max; i < picItems.length; i++) {
                picItems[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindTags() {
        // The city is shown only when the constructor enabled it and the shop has a non-empty
        // city.
        if (showLocation && !TextUtils.isEmpty(feedData.feed.shopCity)) {
            location.setText(feedData.feed.shopCity);
            location.setVisibility(View.VISIBLE);
        } else {
            location.setVisibility(View.GONE);
        }
        List<SellerTagInfo> recommendTags = feedData.feed.recommendTags;
        if (recommendTags != null && recommendTags.size() > 0) {
            shopTagLayout.setVisibility(View.VISIBLE);
            // Each recommend tag is given "#" as its placeholder string, and the holder's city is
            // passed along.
            shopTagLayout.setPlaceHolderStr("#");
            shopTagLayout.setTags(recommendTags);
            shopTagLayout.setCity(city);
            shopTagLayout.setTagClickListener(new HomeShopTagLayout.OnTagClickListener() {
                @Override
                public void onTagClick(SellerTagInfo tag) {
                    // The tap is only logged here, with the tag id turned into a string by
                    // concatenation.
                    Map<String, String> utMap = new NullMap<String, String>();
                    utMap.put("shopId", feedData.feed.shopId);
                    utMap.put("spoor", feedData.spoor);
                    utMap.put("tagId", tag.tagId + "");
                    utMap.put("positionIndex", getPositionIndex());
                    utMap.put("cardType", getTabId());
                    WDUT.commitClickEvent("tag_tag", utMap);
                }
            });
        } else {
            shopTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the saying tap and then navigates through Nav with the shop id and saying id appended
     * as query parameters. Example: shop 123 and saying 9 give shopId=123&topSayingId=9.
     */
    private void onBacktalkClick(String sayingId) {
        Map<String, String> utMap = new HashMap<>();
        utMap.put("backtalkId", sayingId);
        utMap.put("shopId", feedData.feed.shopId);
        utMap.put("spoor", feedData.spoor);
        utMap.put("adsk", feedData.adsk);
        utMap.put("positionIndex", getPositionIndex());
        utMap.put("cardType", getTabId());
        WDUT.commitClickEvent("tag_backtalk", utMap);
        String shopId = feedData.feed.shopId;
        String href = "weidianbuyer://wdb/repur_say_list?shopId=" + shopId + "&topSayingId=" + sayingId;
        Nav.from(context).toUri(href);
    }

    /**
     * utKey picks the event name; only "tag_shop" is passed in bindShopInfo. Routing uses the key
     * shop_id rather than the shopId key used in the log, together with the application context.
     */
    private void openShopDetail(GoodShopItemsBean feed, String spoor, String utKey) {
        Map<String, String> utMap = new NullMap<>();
        utMap.put("shopId", feed.shopId);
        utMap.put("spoor", spoor);
        utMap.put("adsk", feedData.adsk);
        utMap.put("positionIndex", getPositionIndex());
        utMap.put("cardType", getTabId());
        WDUT.commitClickEvent(utKey, utMap);

        Map<String, String> params = new NullMap<>();
        params.put("shop_id", feed.shopId);
        params.put("spoor", spoor);
        params.put("adsk", feedData.adsk);
        params.put("actionId", feedData.actionId);
        WDBRoute.shopDetail(AppUtil.getAppContext(), params);
    }

    private void openGoodsDetail(GuessYouLikeItemNew item) {
        // The item's own spoor is used when present; otherwise the feed's spoor is used, for both
        // the log and the route.
        String spoor = TextUtils.isEmpty(item.spoor) ? feedData.spoor : item.spoor;
        Map<String, String> utMap = new NullMap<>();
        utMap.put("shopId", feedData.feed.shopId);
        utMap.put("itemId", item.itemId);
        utMap.put("spoor", spoor);
        utMap.put("adsk", feedData.adsk);
        utMap.put("positionIndex", getPositionIndex());
        utMap.put("cardType", getTabId());
        WDUT.commitClickEvent("tag_pic", utMap);

        Map<String, String> pMap = new NullMap<String, String>();
        pMap.put("product_id", item.itemId);
        pMap.put("spoor", spoor);
        // The goods route is always flagged as an official recommendation, with isOfficialRec set
        // to "1".
        pMap.put("isOfficialRec", "1");
        pMap.put("shopId", feedData.feed.shopId);
        pMap.put("adsk", feedData.adsk);
        pMap.put("sk", item.sk);
        pMap.put("actionId", feedData.actionId);
        WDBRoute.goodsDetail(context, pMap);
    }


}
