/*
 * Model for the personal-center header cell: a shop or user profile with counters, tabs, circle
 * entries and tags. Display helpers pick the shop logo and name, and fall back to the weixin head
 * URL and name when those are empty. The header bean and its tab and circle types define value
 * equality, so two headers are equal when their profile fields, flags and lists match, even if
 * their counters differ. Each hashCode uses exactly the fields its equals checks, which keeps the
 * two consistent.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PersonalHeaderModel extends HomeBaseFeedBean implements Serializable {

    public PersonalHeaderBean feed;

    public static class PersonalHeaderBean implements Serializable {

        public String shopFrontCover;// 背景大图
        /**
         * Like the other counters and list-show flags, this is left out of equals and hashCode.
         */
        public long myFavorCount;   // 赞一下个数
        public boolean myFavorListShow;
        public String shopId;
        public String shopName;
        public long shopFavorCount;
        public boolean shopFavorListShow;
        public String shopNote;
        public boolean shopNoteBlank;    // 是否没有简介
        public String shopLocation;
        public String shopLogo; // 店铺logo
        public String weixinHeadUrl;
        public String weixinName;
        public String liveUrl; // 直播地址
        public String boardUrl;
        public String shareUrl;
        public boolean isCollected;
        public boolean hostStat;// 认证图标
        public boolean isBlack;
        public boolean isSpecialCollected; // 是否是特集买手
        public String shopFeaturesLogo; // 特征图标
        public String userCity;     //用户所在地区
        public int userGender; //用户性别
        public long birthday;  //用户生日
        public List<HeadTabBean> tabList;
        public String creatorTalent;
        public List<CircleMasterListBean> circleMasterList;
        public List<String> userTagList;
        public String imUrl;
        public long favorNum; // 赞一下：总数


        /**
         * Returns shopLogo unless it is null or empty, and then weixinHeadUrl, which may itself be
         * null; for shopLogo "" the result is weixinHeadUrl.
         */
        public String getFinalLogoStr() {
            if (shopLogo == null || TextUtils.isEmpty(shopLogo))
                return weixinHeadUrl;
            return shopLogo;
        }

        /**
         * Same fallback for the name: a null or empty shopName yields weixinName.
         */
        public String getFinalNameStr() {
            if (shopName == null || TextUtils.isEmpty(shopName))
                return weixinName;
            return shopName;
        }

        /**
         * Compares 25 fields. myFavorCount, myFavorListShow, shopFavorCount, shopFavorListShow and
         * favorNum are left out, so headers that differ only in those are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            // getClass rather than instanceof, so an instance of a subclass never equals a
            // PersonalHeaderBean.
            if (o == null || getClass() != o.getClass()) return false;

            PersonalHeaderBean that = (PersonalHeaderBean) o;

            // Primitive fields come first as cheap != checks, before the null-safe object
            // comparisons.
            if (shopNoteBlank != that.shopNoteBlank) return false;
            if (isCollected != that.isCollected) return false;
            if (hostStat != that.hostStat) return false;
            if (isBlack != that.isBlack) return false;
            if (isSpecialCollected != that.isSpecialCollected) return false;
            if (userGender != that.userGender) return false;
            if (birthday != that.birthday) return false;
            // Null-safe pattern: two nulls match, a null and a non-null do not, and otherwise
            // String.equals decides.
            if (shopFrontCover != null ? !shopFrontCover.equals(that.shopFrontCover) : that.shopFrontCover != null)
                return false;
            if (shopId != null ? !shopId.equals(that.shopId) : that.shopId != null) return false;
            if (shopName != null ? !shopName.equals(that.shopName) : that.shopName != null)
                return false;
            if (shopNote != null ? !shopNote.equals(that.shopNote) : that.shopNote != null)
                return false;
            if (shopLocation != null ? !shopLocation.equals(that.shopLocation) : that.shopLocation != null)
                return false;
            if (shopLogo != null ? !shopLogo.equals(that.shopLogo) : that.shopLogo != null)
                return false;
            if (weixinHeadUrl != null ? !weixinHeadUrl.equals(that.weixinHeadUrl) : that.weixinHeadUrl != null)
                return false;
            if (weixinName != null ? !weixinName.equals(that.weixinName) : that.weixinName != null)
                return false;
            if (liveUrl != null ? !liveUrl.equals(that.liveUrl) : that.liveUrl != null)
                return false;
            if (boardUrl != null ? !boardUrl.equals(that.boardUrl) : that.boardUrl != null)
                return false;
            if (shareUrl != null ? !shareUrl.equals(that.shareUrl) : that.shareUrl != null)
                return false;
            if (shopFeaturesLogo != null ? !shopFeaturesLogo.equals(that.shopFeaturesLogo) : that.shopFeaturesLogo != null)
                return false;
            if (userCity != null ? !userCity.equals(that.userCity) : that.userCity != null)
                return false;
            // List equality compares elements in order with their own equals, which for tabList
            // and circleMasterList is the value equality that HeadTabBean and CircleMasterListBean
            // define.
            if (tabList != null ? !tabList.equals(that.tabList) : that.tabList != null) {
                return false;
            }
            if (creatorTalent != null ? !creatorTalent.equals(that.creatorTalent) : that.creatorTalent != null) {
                return false;
            }
            if (circleMasterList != null ? !circleMasterList.equals(that.circleMasterList) : that.circleMasterList != null) {
                return false;
            }
            if (userTagList != null ? !userTagList.equals(that.userTagList) : that.userTagList != null) {
                return false;
            }
            return imUrl != null ? imUrl.equals(that.imUrl) : that.imUrl == null;
        }

        @Override
        public int hashCode() {
            // Hashes the same 25 fields as equals, so equal headers get equal hashes. Each step
            // multiplies the running value by 31 and adds the next field's hash, with 0 for null.
            int result = shopFrontCover != null ? shopFrontCover.hashCode() : 0;
            result = 31 * result + (shopId != null ? shopId.hashCode() : 0);
            result = 31 * result + (shopName != null ? shopName.hashCode() : 0);
            result = 31 * result + (shopNote != null ? shopNote.hashCode() : 0);
            // Booleans contribute 1 or 0.
            result = 31 * result + (shopNoteBlank ? 1 : 0);
            result = 31 * result + (shopLocation != null ? shopLocation.hashCode() : 0);
            result = 31 * result + (shopLogo != null ? shopLogo.hashCode() : 0);
            result = 31 * result + (weixinHeadUrl != null ? weixinHeadUrl.hashCode() : 0);
            result = 31 * result + (weixinName != null ? weixinName.hashCode() : 0);
            result = 31 * result + (liveUrl != null ? liveUrl.hashCode() : 0);
            result = 31 * result + (boardUrl != null ? boardUrl.hashCode() : 0);
            result = 31 * result + (shareUrl != null ? shareUrl.hashCode() : 0);
            result = 31 * result + (isCollected ? 1 : 0);
            result = 31 * result + (hostStat ? 1 : 0);
            result = 31 * result + (isBlack ? 1 : 0);
            result = 31 * result + (isSpecialCollected ? 1 : 0);
            result = 31 * result + (shopFeaturesLogo != null ? shopFeaturesLogo.hashCode() : 0);
            result = 31 * result + (userCity != null ? userCity.hashCode() : 0);
            // userGender is added as its raw int value.
            result = 31 * result + userGender;
            // Folds the long into an int the way Long.hashCode does: for birthday
            // 0x0000000100000002, the high word 1 XOR the low word 2 gives 3.
            result = 31 * result + (int) (birthday ^ (birthday >>> 32));
            result = 31 * result + (tabList != null ? tabList.hashCode() : 0);
            result = 31 * result + (creatorTalent != null ? creatorTalent.hashCode() : 0);
            result = 31 * result + (circleMasterList != null ? circleMasterList.hashCode() : 0);
            result = 31 * result + (userTagList != null ? userTagList.hashCode() : 0);
            result = 31 * result + (imUrl != null ? imUrl.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Unlike equals, this also prints myFavorCount, shopFavorCount and favorNum, but not
            // myFavorListShow or shopFavorListShow.
            return "PersonalHeaderBean{" +
                    "shopFrontCover='" + shopFrontCover + '\'' +
                    ", myFavorCount=" + myFavorCount +
                    ", shopId='" + shopId + '\'' +
                    ", shopName='" + shopName + '\'' +
                    ", shopFavorCount=" + shopFavorCount +
                    ", shopNote='" + shopNote + '\'' +
                    ", shopNoteBlank=" + shopNoteBlank +
                    ", shopLocation='" + shopLocation + '\'' +
                    ", shopLogo='" + shopLogo + '\'' +
                    ", weixinHeadUrl='" + weixinHeadUrl + '\'' +
                    ", weixinName='" + weixinName + '\'' +
                    ", liveUrl='" + liveUrl + '\'' +
                    ", boardUrl='" + boardUrl + '\'' +
                    ", shareUrl='" + shareUrl + '\'' +
                    ", isCollected=" + isCollected +
                    ", hostStat=" + hostStat +
                    ", isBlack=" + isBlack +
                    ", isSpecialCollected=" + isSpecialCollected +
                    ", shopFeaturesLogo='" + shopFeaturesLogo + '\'' +
                    ", userCity='" + userCity + '\'' +
                    ", userGender=" + userGender +
                    ", birthday=" + birthday +
                    ", tabList=" + tabList +
                    ", creatorTalent='" + creatorTalent + '\'' +
                    ", circleMasterList=" + circleMasterList +
                    ", userTagList=" + userTagList +
                    ", imUrl='" + imUrl + '\'' +
                    ", favorNum=" + favorNum +
                    '}';
        }

        /**
         * Entry in circleMasterList, compared by title and targetUrl, so the header's list
         * comparison works by value.
         */
        public static class CircleMasterListBean implements Serializable {
            public String targetUrl;
            public String title;

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;

                // Same getClass check as the outer bean.
                if (o == null || getClass() != o.getClass()) return false;

                CircleMasterListBean that = (CircleMasterListBean) o;

                if (title != null ? !title.equals(that.title) : that.title != null) return false;
                return targetUrl != null ? targetUrl.equals(that.targetUrl) : that.targetUrl == null;
            }

            @Override
            public int hashCode() {
                // For title "a" and targetUrl null: 97 * 31 + 0 = 3007.
                int result = title != null ? title.hashCode() : 0;
                result = 31 * result + (targetUrl != null ? targetUrl.hashCode() : 0);
                return result;
            }
        }
    }

    /**
     * Entry in tabList; two entries are equal when id, title and tabStat all match.
     */
    public static class HeadTabBean implements Serializable {
        public int id;
        public String title;
        public int tabStat;     // tab样式状态

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            HeadTabBean that = (HeadTabBean) o;

            // Cheap int checks come before the null-safe title comparison.
            if (id != that.id) return false;
            if (tabStat != that.tabStat) return false;
            return title != null ? title.equals(that.title) : that.title == null;
        }

        @Override
        public int hashCode() {
            // Example: id 1, title null and tabStat 2 give res 31 * 1 + 0 = 31, then 31 * 31 + 2 =
            // 963.
            int result = id;
            int res = 31 * result + (title != null ? title.hashCode() : 0);
            return 31 * res + tabStat;
        }
    }
}
