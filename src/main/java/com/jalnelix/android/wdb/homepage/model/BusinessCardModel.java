/*
 * Data for a home feed card holding a list of BusinessCardBean entries. fastjson fills each bean,
 * and its messageList goes through setMessageList, which turns every incoming string into a
 * BusinessMsgList. HomeJifenFlipperItem later shows one BusinessMsgList per row.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.wdb.business.tool.FastJsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinessCardModel extends HomeBaseFeedBean implements Serializable {

    public List<BusinessCardBean> feed;

    public static class BusinessCardBean implements Serializable {

        public String tag;
        public String title;
        public String subTitle;

        public String content;

        public List<String> itemPics;
        public int position;

        public String weexUrl;
        public String spoor;
        public int point;
        public String pointPrice;

        public String linkUrl;

        /**
         * Turning off deserialize on the field makes fastjson fill messageList only through the
         * setter below; the field itself is still serialized as objects.
         */
        @JSONField(deserialize = false)
        public List<BusinessMsgList> messageList;

        // The server sends each message as a JSON string; parse them one by one.
        @JSONField(deserialize = true, serialize = false)
        public void setMessageList(List<String> strs) {
            // A new list replaces any earlier messages and keeps the input order, one parsed entry
            // per string; strs must be non-null or the loop throws.
            messageList = new ArrayList<>();
            for (String str : strs) {
                BusinessMsgList msgList = (BusinessMsgList) FastJsonUtil.fromJson(str, BusinessMsgList.class);
                messageList.add(msgList);
            }
        }
    }

    public static class BusinessMsgList implements Serializable {

        public String message;
        public String userHeadUrl;
    }
}
