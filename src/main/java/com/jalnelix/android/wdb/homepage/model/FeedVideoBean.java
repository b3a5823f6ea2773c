/*
 * Serializable model of one entry in a video feed, carrying playback URLs, author and counters,
 * viewer flags, attached items and tags, and live-stream fields that only matter for live cards.
 * Fields are public and most are also exposed through getters, with setters only for values the
 * client changes, such as the like flag and count, collection state and pin state. The nested
 * ItemInfoList and TagList describe attached products and tags, and LiveStatus names the numeric
 * liveStatus codes.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

/**
 * 视频流中的一条视频（晒单视频或直播卡片）
 */
public class FeedVideoBean implements Serializable {

    /**
     * Numeric id, while authorId and videoId are strings.
     */
    public long feedId;
    public String authorId;
    public String videoId;
    public String videoUrl;
    public String videoUrlF20;      // 备用播放地址
    public String videoCoverUrl;
    public String headUrl;
    public String sellerNickName;
    public String spoor;
    public String adsk;
    public String reportUrl;
    /**
     * favorCount and isFavorVideo both have setters, so a local like toggle has to update both to
     * stay consistent.
     */
    public long commentCount;
    public long favorCount;
    public boolean isFavorVideo;
    public boolean isCollected;
    public int userTop;             // 1 未置顶（可置顶）, 2 已置顶（可取消置顶）
    public int sourceType;          // 2 直播
    public int compareBucket;
    public List<ItemInfoList> itemInfoList;
    public List<TagList> tagList;

    // 直播
    public long liveId;
    /**
     * Compare with LiveStatus.getCode(), since this class has no conversion from the int to the
     * enum.
     */
    public int liveStatus;          // 见 LiveStatus
    public String liveTitle;
    public String liveUserId;
    public String liveValuePoint;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrlF20() {
        return videoUrlF20;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getSellerNickName() {
        return sellerNickName;
    }

    public String getSpoor() {
        return spoor;
    }

    public void setSpoor(String spoor) {
        this.spoor = spoor;
    }

    public String getAdsk() {
        return adsk;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public long getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(long favorCount) {
        this.favorCount = favorCount;
    }

    /**
     * Boolean getters use the getIs prefix, matching the field names rather than the usual isX
     * form.
     */
    public boolean getIsFavorVideo() {
        return isFavorVideo;
    }

    public void setIsFavorVideo(boolean isFavorVideo) {
        this.isFavorVideo = isFavorVideo;
    }

    public boolean getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public int getUserTop() {
        return userTop;
    }

    public void setUserTop(int userTop) {
        this.userTop = userTop;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * compareBucket has a setter but no getter here; FeedVideoListBean carries a field of the same
     * name.
     */
    public void setCompareBucket(int compareBucket) {
        this.compareBucket = compareBucket;
    }

    public List<ItemInfoList> getItemInfoList() {
        return itemInfoList;
    }

    public List<TagList> getTagList() {
        return tagList;
    }

    public long getLiveId() {
        return liveId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getLiveUserId() {
        return liveUserId;
    }

    public String getLiveValuePoint() {
        return liveValuePoint;
    }

    /**
     * 视频挂载的商品
     */
    public static class ItemInfoList implements Serializable {
        public String itemId;
        public String itemName;
        public String itemMainPic;
        public long itemPrice;          // 分
        public int buyCount;            // 作者购买次数
        public int itemSold;

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemMainPic() {
            return itemMainPic;
        }

        public String getItemPriceFormat() {
            // Passes the fen value and 100.0 to NumberParser, so 1999 goes in as 1999 and 100.0;
            // the text form is decided by NumberParser.
            return NumberParser.parseDivision(itemPrice, 100.0);
        }

        public int getBuyCount() {
            return buyCount;
        }

        public int getItemSold() {
            return itemSold;
        }
    }

    /**
     * 视频标签，tagType 为 "1" 时是圈子
     */
    public static class TagList implements Serializable {
        public String tagId;
        /**
         * Kept as a string, so compare with "1" rather than the number 1 to detect a circle.
         */
        public String tagType;

        public String getTagId() {
            return tagId;
        }

        public String getTagType() {
            return tagType;
        }
    }

    public enum LiveStatus {
        LIVING(1), PAUSE(2), COMPLETED(3);

        /**
         * Numeric value matching FeedVideoBean.liveStatus: 1 living, 2 paused, 3 completed.
         */
        private final int code;

        LiveStatus(int code) {
            this.code = code;
        }

        /**
         * Used to match a constant against the raw liveStatus int, e.g. getLiveStatus() ==
         * LIVING.getCode().
         */
        public int getCode() {
            return code;
        }
    }
}
