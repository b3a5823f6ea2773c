/*
 * Serializable shop card data: shop identity and labels, praise and buyer sayings, recommend
 * reason, coupon, tags, top items and paid total, with a nested type for each part. Only
 * CouponInfo has behavior, turning its cent amount into yuan text.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

public class GoodShopItemsBean implements Serializable {

    public String sk;

    public String shopName;

    public String shopLogo;

    public String shopCity;

    public String shopId;

    public int cityWide;

    public String shopSpecialLogo;
    //优选店铺标签
    public List<String> shopLabelsForList;

    public String shopNoteSpoor;

    public String repurRatePercent;

    public String targetUrl;

    public PraiseInfo praiseDO;

    public String sayingNum;

    public List<SayingUser> sayingAuthors;

    public String recommendReason;

    public RecommendReason recReasonDO;

    public UserSaying saying;
    //cpm标签
    public String cpmLogo;

    public String itemTypeStr;
    //优惠券
    public CouponInfo couponInfo;
    //推荐TAG
    public List<SellerTagInfo> recommendTags;
    //置顶宝贝
    public List<GuessYouLikeItemNew> topItems;
    //交易件数
    public long payedTotal;

    public static class PraiseInfo implements Serializable{
        public String praiseId;

        public String praiseType;

        public String praiseImg;

        public String praise;

        public String recReason;

        public SayingUser user;
    }

    public static class UserSaying implements Serializable{
        public String id;

        public String text;
    }

    public static class RecommendReason implements Serializable{
        public String content;

        public int start;

        public int length;
    }

    public static class SayingUser implements Serializable{
        public String userId;
        public String headUrl;
        public String nickName;
        public String userNickName;
        public String userHeadUrl;
    }

    public static class CouponInfo implements Serializable {
        public Long couponId;
        public String fullText;//满减优惠提示
        public Long reduce;//满减优惠金额（分）
        /**
         * Divides reduce by 100 through NumberParser, so 1550 gives the yuan value 15.5. reduce
         * must be set, since unboxing a null Long throws NullPointerException.
         */
        public String getReducePrice(){//满减优惠金额（元）
            return NumberParser.parseDivision(reduce.longValue(), 100.0);
        }
    }
}
