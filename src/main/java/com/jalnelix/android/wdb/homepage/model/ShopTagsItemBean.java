/*
 * Holds a tag page response (share info, status, paging flag, tag details and raw feed JSON) and
 * turns the raw feed array into typed feed beans. parseFeedList first parses each object as
 * HomeBaseFeedBean to read its frontType. It then parses the same JSON string again into the
 * matching subclass. The resulting list is both returned and stored in feedListData.
 */
package com.jalnelix.android.wdb.homepage.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopTagsItemBean implements Serializable {

    public TagShareInfo shareDO;
    public ThorStatus status;
    public boolean hasNext;
    public TagDetailInfo tagInfo;
    public JSONArray feedDatas;
    public List<HomeBaseFeedBean> feedListData;

    /**
     * Returns null for a null or empty array and leaves feedListData unchanged. Otherwise it
     * returns a new list, possibly empty, and replaces feedListData with it.
     */
    public List<HomeBaseFeedBean> parseFeedList(JSONArray feedListInfo) {
        List<HomeBaseFeedBean> dataList = null;
        if (feedListInfo == null) {
            return null;
        }
        if (feedListInfo == null) {
            return dataList;
        }
        if (feedListInfo.size() == 0) {
            return dataList;
        }
        dataList = new ArrayList<>();
        for (int i = 0; i < feedListInfo.size(); i++) {
            JSONObject defData = feedListInfo.getJSONObject(i);
            if (defData != null) {
                String str = defData.toJSONString();
                // This first pass only reads frontType. The serialized string is kept so the
                // second parse can build the concrete type.
                HomeBaseFeedBean feedBaseType = JsonUtil.parse(str, HomeBaseFeedBean.class);
                switch (feedBaseType.frontType) {
                    case 0:
                        dataList.add(JsonUtil.parse(str, ReferenceFeedFlowBeanVap.class));
                        break;
                    case 16:
                        dataList.add(JsonUtil.parse(str, GoodShopItemsFeedFlowBean.class));
                        break;
                    // Types 52 and 53, like any unlisted type, are dropped, so the output can be
                    // shorter than the input. For example, frontTypes [0, 52, 16] give two beans.
                    case 52:
                    case 53:
                        break;
                    case 55:
                    case 56:
                        // Both 55 and 56 produce a CategoryTagsModel.
                        dataList.add(JsonUtil.parse(str, CategoryTagsModel.class));
                        break;
                    case 75:
                        dataList.add(JsonUtil.parse(str, TagCPCItemsFeedFlowBean.class));

                        break;
                    default:
                        break;
                }
            }
        }
        this.feedListData = dataList;
        return dataList;
    }

    public static class TagShareInfo implements Serializable{

        public String h5ShareUrl;
        public String h5ShareTitle;
        public String h5ShareDesc;
        public String h5ShareImg;
    }

    public static class TagDetailInfo implements Serializable{

        public String tagImage;
        public String recReason;
        public String tagInfo;
        public String tag;
        public TagCreator creator;
        public List<TagCreator> memberList;
        public int newShopCount;
        public int lastShopCount;
        public String cityWide;
        public String tagId;
        public int tagType;
        public long timeStamp;
    }

    public static class TagCreator implements Serializable{

        public String userId;
        public String userNickName;
    }
}
