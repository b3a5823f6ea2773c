/*
 * Video content for a CPM card, with checks the player needs. isInAuditing, isAuditFail and
 * canPlayVideo read the audit status. The is...Url and is...Video checks sort the source by
 * whether a video id is set and whether the URL carries a known video extension.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CPMVideoModel extends BaseCpmModel {

    public CPMVideoBean feed;

    public static class CPMVideoBean extends BaseFeedContent{

        @JSONField(name = "vid")
        public String videoId;
        public String url;
        public String size;
        public String duration;
        public String thumbnail;
        @JSONField(name = "status")
        public int riskState = 3;

        private static String getFileFormat(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }

            String end = "";
            String suf = "avi|mpeg|3gp|mp4";
            try {
                // Matches a dot followed by avi, mpeg, 3gp or mp4 anywhere in the URL, not only at
                // its end, and case-sensitively, so ".MP4" finds nothing.
                String regex = "[\\.]" + "(" + suf + ")";
                Pattern pat = Pattern.compile(regex);
                Matcher mc = pat.matcher(url);
                // Each match overwrites end, so the last one wins: "a.mp4?x=1.3gp" yields ".3gp";
                // no match leaves "".
                while (mc.find()) {
                    end = mc.group();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return end;
        }

        public boolean isInAuditing() {
            return riskState == 3;
        }

        public boolean isAuditFail() {
            return riskState == 5;
        }

        public boolean canPlayVideo() {
            // Playable only when status is neither 3 nor 5; any other value, 0 included, allows
            // play.
            return !isInAuditing() && !isAuditFail();
        }

        public boolean isWdVieoUrl(){
            return !TextUtils.isEmpty(videoId);
        }

        /**
         * An empty URL, or one without any of the four extensions, is treated as a web page link.
         */
        public boolean isH5Url(){
            if (TextUtils.isEmpty(url)){
                return true;
            }
            return TextUtils.isEmpty(getFileFormat(url));
        }

        public boolean isTxVideo(){
            return isH5Url() && TextUtils.isEmpty(videoId);
        }

        /**
         * True whenever a URL is present without a video id, whatever its extension.
         */
        public boolean isMpVideo(){
            return TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(url);
        }

        /**
         * Returns url when it is non-empty, otherwise an empty string; context is not read.
         */
        public String getPlayUrl(Context context){
            if (!TextUtils.isEmpty(url)){
                return url;
            }

            return TextUtils.isEmpty(videoId) ? "" : "";
        }
    }
}
