/*
 * Maps integer card types to HomeCard class names and creates cards from them by reflection.
 * Normal types live in one table and dynamic types in another. The dynamic types, minus a
 * blacklist, are copied into mSupportDynamicList, and the dynamic-type interface methods refresh
 * that copy after each change. While the config switch is on, a type found in that list resolves
 * to the one-column or two-column dynamic type (-1 or -2), chosen from layout bits in the type
 * value. getSupportCardList reports every handled type as an underscore-joined string.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.text.TextUtils;

import com.jalnelix.android.lib.vdynamic.card.IDynamicFrontTypeFetcher;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.weidian.configcenter.ConfigCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import homepage.card.BusinessBlockCard;
import homepage.card.BusinessSingleCard;
import homepage.card.BusinessTwoCard;
import homepage.card.CarouselCard;
import homepage.card.CategoryBannerCard;
import homepage.card.CouponCard;
import homepage.card.DiscountCard;
import homepage.card.DoubleElevenCard;
import homepage.card.DynamicCard;
import homepage.card.FashionBlockCard;
import homepage.card.GoodShopItemCard;
import homepage.card.ListBannerCard;
import homepage.card.MarketActivityCard;
import homepage.card.MarketDiscountItemCard;
import homepage.card.MarketTabCard;
import homepage.card.PraiseTagCard;
import homepage.card.RecommendTwoCard;
import homepage.card.SearchTagsCard;
import homepage.card.SingleCollectCard;
import homepage.card.SingleImgCard;
import homepage.card.SudokuCard;
import homepage.card.TownCard;

/**
 *  首页卡片工厂
 *  1. 普通类型的卡片，遵循 type => HomeCard => HomeCardViewHolder 的设计
 *  2. 动态卡片，type => DynamicCard
 */
public class HomeCardManager implements IDynamicFrontTypeFetcher {

    /******************** Loki卡片 ********************/
    public static final int HOME_LOKI_CARD = -1;       // 动态卡片
    /**
     * Like -1, it is left out of every supported-type string built by getSupportCardList.
     */
    public static final int HOME_LOKI_CARD_TWO = -2;       // 双列动态卡片

    /******************** 普通卡片 ********************/
    public static final int HOME_LIST_BANNER = 64;     // 普通轮播
    public static final int HOME_GRID_CARD = 110;      // 商圈运营卡片 - 自定义卡片
    public static final int HOME_TEXT_DIVIDER_TWO = 111;    // 双列文本分割线
    public static final int HOME_DOUBLE_ELEVEN = 78;  // 双十一承接页 - 普通卡片
    public static final int HOME_TOP_GRID = 88;      // 顶部金刚位 - 普通卡片
    public static final int HOME_BUSINESS_BLOCK = 1026;  // 双十一商区运营位 - 自定义卡片
    public static final int HOME_FASHION_BLOCK = 1046;  // 穿搭运营位 - 自定义卡片
    public static final int HOME_TAB_LIST_CARD = 1047;  // 卖家秀运营位 - 自定义卡片
    public static final int HOME_CATEGORY_LIST = 1048;  // 三级行业资料 - 自定义卡片
    public static final int HOME_IMAGE_BANNER = 1049; // 一级行业配图
    public static final int HOME_HOT_SEARCH = 1050; // 热搜榜
    public static final int HOME_COLLECT_CARD_TWO = 4097;  // 双列收藏夹卡片
    public static final int HOME_PRAISE_TAG_TWO = 4098;
    public static final int HOME_RECOMMEND_GOODS_TWO = 4099; // 双列商品混排卡片
    public static final int HOME_DISCOUNT_CARD_TWO = 4112;  // 店铺页
    public static final int HOME_ACTIVITY_CARD = 4113; // 新人免费抢
    public static final int HOME_CATEGORY_GOODS = 4114; // 活动分享商品可领取还是不可领取卡片
    public static final int HOME_FEED_ITEM_CARD_CAROUSEL_BANNER = 4117; //feed流活动banner
    public static final int HOME_RED_PACKAGE = 4118; // 红包卡片
    public static final int HOME_ITEM_CARD_COUPON_TWO = 4116; // 双列礼券包
    public static final int HOME_ITEM_CARD_TWO = 4096;  // 双列商品卡片


    /******************** 卖家秀双列卡片 ********************/
    public static final int SUDOKU_TYPE_HEADER = 1038;  // 卖家秀双列混排 - 自定义卡片
    public static final int SUDOKU_TYPE_ITEM_NEW = 8192;  // 卖家秀双列混排卡片新版
    public static final int SUDOKU_TYPE_ITEM_OLD = 8193;  // 卖家秀双列混排卡片老版本


    public static final int HOME_SUDOKU_CARD = 1037;

    public static final int HOME_SINGLE_IMAGE_TWO = 4100;
    public static final int HOME_SINGLE_IMG_BUSINESS_TWO = 4102;
    public static final int HOME_DOUBLE_IMG_BUSINESS_TWO = 4101;

    /**
     * Values returned by getLayoutType: 0 means a one-column card, and any other value is treated
     * as two-column.
     */
    public static final int LAYOUT_TYPE_LINEAR_VERTICAL = 0;
    public static final int LAYOUT_TYPE_WATERFALL = 1;
    private static HomeCardManager instance;

    /**
     * Both map a card type to a fully qualified HomeCard class name; a later registration for the
     * same type replaces the earlier one.
     */
    protected Map<Integer, String> mNormalCardMap = new HashMap<>();    // 普通卡片类型
    protected Map<Integer, String> mDynamicCardMap = new HashMap<>();   // 动态卡片类型
    //动态卡片功能黑名单
    protected List<Integer> mBlacklistDynamicCardMap = new ArrayList<>();
    /**
     * Rebuilt only by updateDynamicCardList and read by every type lookup; wrapped as a
     * synchronized list.
     */
    protected volatile List<Integer> mSupportDynamicList = Collections.synchronizedList(new ArrayList<Integer>());    // 支持动态化
    /**
     * Starts true and is overwritten by getDynamicConfig.
     */
    protected boolean enableDynamicCard = true;

    /**
     * Created on the first call; later calls return the same manager.
     */
    public static HomeCardManager getInstance() {
        if (instance == null) {
            synchronized (HomeCardManager.class) {
                instance = new HomeCardManager();
            }
        }
        return instance;
    }


    /**
     * 开关拉取
     */
    public void getDynamicConfig() {

        try {
            // A blocking config read. If it throws, including on unboxing a null Boolean, the
            // previous switch value is kept.
            enableDynamicCard = ConfigCenter.getInstance().getConfigSync(AppUtil.getAppContext(), "homeDynamicSwitch", Boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册普通卡片
     */
    public void defaultRegisterCard() {
        // Several types share a class: 78 and 88, 1047 and 1048, and -1 and -2. The entries for -1
        // and -2 are what allow dynamic types redirected by getCardClass(int) to resolve to
        // DynamicCard.
        registerCard(HomeCardManager.HOME_LIST_BANNER, ListBannerCard.class.getName());
        registerCard(HomeCardManager.HOME_DOUBLE_ELEVEN, DoubleElevenCard.class.getName());
        registerCard(HomeCardManager.HOME_TOP_GRID, DoubleElevenCard.class.getName());
        registerCard(HomeCardManager.HOME_GRID_CARD, TownCard.class.getName());
        registerCard(HomeCardManager.HOME_LOKI_CARD, DynamicCard.class.getName());
        registerCard(HomeCardManager.HOME_BUSINESS_BLOCK, BusinessBlockCard.class.getName());
        registerCard(HomeCardManager.HOME_SUDOKU_CARD, SudokuCard.class.getName());
        registerCard(HomeCardManager.HOME_FASHION_BLOCK, FashionBlockCard.class.getName());
        registerCard(HomeCardManager.HOME_TAB_LIST_CARD, MarketTabCard.class.getName());
        registerCard(HomeCardManager.HOME_CATEGORY_LIST, MarketTabCard.class.getName());
        registerCard(HomeCardManager.HOME_IMAGE_BANNER, CategoryBannerCard.class.getName());
        registerCard(HomeCardManager.HOME_HOT_SEARCH, SearchTagsCard.class.getName());
        registerCard(HomeCardManager.HOME_ITEM_CARD_TWO, GoodShopItemCard.class.getName());
        registerCard(HomeCardManager.HOME_ITEM_CARD_COUPON_TWO, CouponCard.class.getName());
        registerCard(HomeCardManager.HOME_COLLECT_CARD_TWO, SingleCollectCard.class.getName());
        registerCard(HomeCardManager.HOME_PRAISE_TAG_TWO, PraiseTagCard.class.getName());
        registerCard(HomeCardManager.HOME_RECOMMEND_GOODS_TWO, RecommendTwoCard.class.getName());
        registerCard(HomeCardManager.HOME_SINGLE_IMG_BUSINESS_TWO, BusinessSingleCard.class.getName());
        registerCard(HomeCardManager.HOME_DOUBLE_IMG_BUSINESS_TWO, BusinessTwoCard.class.getName());
        registerCard(HomeCardManager.HOME_SINGLE_IMAGE_TWO, SingleImgCard.class.getName());
        registerCard(HomeCardManager.HOME_LOKI_CARD_TWO, DynamicCard.class.getName());

        registerCard(HomeCardManager.HOME_DISCOUNT_CARD_TWO, DiscountCard.class.getName());
        registerCard(HomeCardManager.HOME_ACTIVITY_CARD, MarketActivityCard.class.getName());
        registerCard(HomeCardManager.HOME_CATEGORY_GOODS, MarketDiscountItemCard.class.getName());
        registerCard(HomeCardManager.HOME_FEED_ITEM_CARD_CAROUSEL_BANNER, CarouselCard.class.getName());

    }

    /**
     * 注册动态品类
     */
    public void registerVirtualCard(int cardType) {
        // Goes only into mDynamicCardMap; nothing takes effect until updateDynamicCardList
        // rebuilds the supported list.
        registerCard(cardType, DynamicCard.class.getName(), false);
    }

    /**
     * 注册动态卡片
     */
    public boolean registerDynamicCard(Integer cardType) {
        registerVirtualCard(cardType);
        return true;
    }

    /**
     * 覆盖动态卡片的type
     */
    public boolean overrideDynamicCard(List<Integer> cardTypeArray) {
        // The dynamic table is emptied first, so types missing from the new list stop being
        // dynamic once the supported list is rebuilt.
        mDynamicCardMap.clear();
        for (Integer cardType: cardTypeArray) {
            registerDynamicCard(cardType);
        }
        return true;
    }


    public void registerCard(int cardType, String className) {
        registerCard(cardType, className, true);
    }

    /**
     * true stores the type in the normal table, false in the dynamic table.
     */
    public void registerCard(int cardType, String className, boolean noVirtualCard) {
        if (noVirtualCard) {
            mNormalCardMap.put(cardType, className);
        } else {
            mDynamicCardMap.put(cardType, className);
        }
    }


    /**
     * Returns a new card instance on each call, or null when the type resolves to no class name.
     */
    public HomeCard getHomeCard(int cardType) {
        String cardClassPath;
        try {
            cardClassPath = getCardClass(cardType);
        } catch (Exception e) {
            cardClassPath = getCardClass(cardType);
        }
        return getCardClass(cardClassPath);
    }

    private String getCardClass(int cardType) {

        // Example: with the switch on and 4096 in the supported list, 4096 maps to
        // getLokiType(4096) = -2 and so to DynamicCard. Otherwise only the normal table is
        // consulted, so a type registered only as dynamic yields null here.
        return (enableDynamicCard && !mSupportDynamicList.isEmpty() && mSupportDynamicList.contains(cardType)) ? mNormalCardMap.get(getLokiType(cardType)) : mNormalCardMap.get(cardType);
    }

    /**
     * Gives the effective view type, using the same redirection rule as getCardClass(int).
     */
    public int getHomeCardType(int frontType) {
        return (enableDynamicCard && !mSupportDynamicList.isEmpty() && mSupportDynamicList.contains(frontType)) ? getLokiType(frontType) : frontType;
    }

    // 返回卡片数据模型解析器
    public HomeCard getDataModelCard(int cardType) {
        // The normal table wins; the dynamic table is only consulted for types in the supported
        // list while the switch is on.
        String cardClass = mNormalCardMap.get(cardType);
        if (cardClass == null && enableDynamicCard && !mSupportDynamicList.isEmpty() && mSupportDynamicList.contains(cardType)) {
            cardClass = mDynamicCardMap.get(cardType);
        }
        return getCardClass(cardClass);
    }


    /**
     * Null for a null name, an unknown class, or a failed instantiation; the stack trace is
     * printed and not rethrown.
     */
    public static HomeCard getCardClass(String className) {
        if (className == null)
            return null;
        try {
            Class cl = Class.forName(className);
            return (HomeCard) cl.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return 得到当前所能处理的类型 String
     */
    public String getSupportCardList(boolean needRequery) {
        // true re-reads the switch from config before building the string.
        if (needRequery)
        {
            getDynamicConfig();
        }

        // Supported dynamic types come first, followed by the normal types not already listed,
        // skipping -1 and -2. Example: supported [5000] and normal {64, 4096, -1} give "5000_"
        // plus 64 and 4096 in HashMap order, such as "5000_64_4096" after the trailing underscore
        // is removed.
        if (enableDynamicCard && !mSupportDynamicList.isEmpty()) {
            try {
                String TypeBody = getCombinString(mSupportDynamicList);
                StringBuilder stringBuilder = new StringBuilder(TypeBody);
                for (Map.Entry<Integer, String> entry : mNormalCardMap.entrySet()) {

                    if (!mSupportDynamicList.contains(entry.getKey()) && entry.getKey() != -1 && entry.getKey() != -2) {
                        stringBuilder.append(entry.getKey());
                        stringBuilder.append("_");
                    }

                }

                if (!TextUtils.isEmpty(stringBuilder) && stringBuilder.toString().endsWith("_")) {
                    return stringBuilder.substring(0, stringBuilder.length() - 1);
                } else {
                    return stringBuilder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            // With the switch off or no supported dynamic types, only the normal table is listed.
            String str = getCombinString(mNormalCardMap);
            if (!TextUtils.isEmpty(str) && str.endsWith("_")) {
                str = str.substring(0, str.length() - 1);
            }
            return str;
        }
    }

    /**
     * 得到拼装的字符串
     */
    public String getCombinString(Map<Integer, String> typeMap) {
        // Each kept key is followed by "_", so the result ends with an underscore that
        // getSupportCardList removes.
        if (typeMap != null && !typeMap.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<Integer, String> entry : typeMap.entrySet()) {
                if (entry.getKey() == -1 || entry.getKey() == -2)
                    continue;
                stringBuilder.append(entry.getKey());
                stringBuilder.append("_");
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * Unlike the map version, no value is skipped here.
     */
    public String getCombinString(List<Integer> typeList) {
        if (typeList != null && !typeList.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < typeList.size(); i++) {
                stringBuilder.append(typeList.get(i));
                stringBuilder.append("_");
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }


    /**
     * 合并动态化卡片列表
     * 忽略 {@code mBlacklistDynamicCardMap} 中的类型
     */
    public void updateDynamicCardList() {
        // Cleared first, so an empty dynamic table leaves the list empty and every lookup falls
        // back to the normal table.
        mSupportDynamicList.clear();
        if (mDynamicCardMap.isEmpty()) {
            return;
        }
        boolean hasBlackList = !mBlacklistDynamicCardMap.isEmpty();
        for (Map.Entry<Integer, String> entry: mDynamicCardMap.entrySet()) {
            // 黑名单中的类型不做处理
            if (hasBlackList && mBlacklistDynamicCardMap.contains(entry.getKey())) {
                continue;
            }
            mSupportDynamicList.add(entry.getKey());
        }
    }

    /**
     * One-column types map to -1, and all others to -2.
     */
    public static int getLokiType(int frontTyp) {
        return isOneColumnCard(frontTyp) ? HOME_LOKI_CARD : HOME_LOKI_CARD_TWO;
    }

    public static boolean isOneColumnCard(int frontType) {
        return getLayoutType(frontType) == LAYOUT_TYPE_LINEAR_VERTICAL;
    }

    public static int decodeFrontType(int frontType) {
        // Keeps the low 18 bits. Example: 0x41000 becomes 0x01000, which is 4096.
        return frontType & 0x3FFFF;
    }

    /**
     * 布局样式
     */
    public static int getLayoutType(int frontType) {
        // Bits 12-17 hold the layout. Example: 4096 = 0x1000 gives 1 (waterfall) and 64 gives 0
        // (linear). -1 is special-cased because its bits would give 63, while -2 does give 63 and
        // so counts as two-column.
        return frontType == HOME_LOKI_CARD ? LAYOUT_TYPE_LINEAR_VERTICAL : ((frontType & 0x3F000) >> 12);   // 卡片样式字段占6位
    }

    /********************************** 动态化接口 **********************************/

    /**
     * 注册通用动态品类
     */
    @Override
    public void registerDynamicFrontType(Integer frontType) {
        // 1. 动态注册普通动态卡片
        registerDynamicCard(frontType);
        // 2. 合并动态化列表
        updateDynamicCardList();
    }

    /**
     * Replaces the entire dynamic set, then rebuilds the supported list from it.
     */
    @Override
    public void overrideDynamicFrontType(List<Integer> frontTypeArray) {
        // 1. 覆盖动态卡片
        overrideDynamicCard(frontTypeArray);
        // 2. 合并动态化列表
        updateDynamicCardList();
    }

    /***
     * 动态化黑名单接口
     */
    @Override
    public void registerBlacklistDynamicFrontType(List<Integer> blacklist) {
        // The new blacklist replaces the old one completely. The supported list is then rebuilt,
        // so blacklisted types fall back to the normal table at once.
        if (mBlacklistDynamicCardMap == null) {
            mBlacklistDynamicCardMap = new ArrayList<>();
        }
        mBlacklistDynamicCardMap.clear();
        mBlacklistDynamicCardMap.addAll(blacklist);
        // 根据最新的品类数量，更新合并动态化列表
        this.updateDynamicCardList();
    }

}
