/*
 * A feed item that carries a video, filled from JSON with fastjson annotations. The nested content
 * decides from its URL's extension whether the video plays as a media file or as an H5 page. It
 * also reads the review status to decide whether the video may be shown.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedVideoBeanVap extends SupportTweetFeedBeanVap implements Serializable {
    /**
     * 是否视频内容收缩.
     */
    public boolean  isCollsped = true;
    public VideoContent feed;

    public static class VideoContent extends BaseFeedContent implements Serializable {
        @JSONField(name = "vid")
        public String videoId;
        public String duration;
        public String url;
        public String thumbnail;
        public String size;
        /**
         * Kept under the JSON key "status"; a missing key leaves the default of 3.
         */
        @JSONField(name = "status")
        public int               riskState = 3;//视频默认状态为审核中

        /**
         * Returns the last match of a dot plus one of the listed extensions, dot included, or ""
         * when none is found. For example, "a.mp4/b.3gp" gives ".3gp". The match is case-sensitive
         * and not tied to the end of the URL.
         */
        private static String getFileFormat(String url) {
            String result = "";
            if (TextUtils.isEmpty(url)) {
                return result;
            }

            // 从URL的字符串中获取匹配音视频的字符串
            try {
                String str = "avi|mpeg|3gp|mp4";

                Pattern pat = Pattern.compile("[\\.](" + str + ")");
                Matcher mc = pat.matcher(url);
                while (mc.find()) {
                    result = mc.group();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * An empty URL, or one with no recognized extension such as "v.mov", counts as H5.
         */
        public boolean isH5Url() {
            boolean result;
            if (TextUtils.isEmpty(url)) {
                return true;
            } else {
                String fileFomat = getFileFormat(url);
                result = TextUtils.isEmpty(fileFomat);
            }

            return result;
        }

        /**
         * 判断是否视频正在审核中
         * */
        public boolean isInAuditing(){
            return this.riskState == 3;
        }

        /**
         * 判断是否视频审核不通过
         * */
        public boolean isAuditFail(){
            return this.riskState == 5;
        }

        /**
         * 判断是否能展示视频
         * */
        public boolean canPlayVideo(){
            // Every status other than 3 and 5 allows playback.
            return !isInAuditing() && !isAuditFail();
        }
    }
}
