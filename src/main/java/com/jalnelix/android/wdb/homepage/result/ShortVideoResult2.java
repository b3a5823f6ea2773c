package com.jalnelix.android.wdb.homepage.result;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeDividerModel;
import com.jalnelix.android.wdb.homepage.model.PersonalVideoModel;
import com.jalnelix.android.wdb.homepage.model.ShortVideoHeaderModel;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShortVideoResult2 implements Serializable {

    /* 请求返回结果 */
    public String traceId;
    public int tabType;
    public JSONArray indexFlowList;

    /* 解析之后存放的实体类 */
    @JSONField(serialize = false, deserialize = false)
    public List<HomeBaseFeedBean> videoList;

    @JSONField(serialize = false, deserialize = false)
    public ShortVideoHeaderModel headerData;

    public void parseVideoListData(boolean addTitleCard){

        // videoList is reset at the start, so a null or empty indexFlowList leaves it null;
        // headerData is not reset and keeps any value from an earlier call.
        videoList = null;

        JSONArray contents = indexFlowList;
        if (contents == null) {
            return ;
        }
        if (contents.size() == 0) {
            return ;
        }
        List<HomeBaseFeedBean> result = new ArrayList<>();

        // Unlike ShortVideoListResult, the title card is added before any item is parsed, so an
        // array holding only unknown types still yields a list containing just the title card.
        if(addTitleCard){
            result.add(getTitleCard());
        }

        HomeBaseFeedBean model;
        for (int i = 0; i < contents.size(); i++) {
            JSONObject jsonObject = contents.getJSONObject(i);
            if (jsonObject != null) {
                String jsonStr = jsonObject.toJSONString();
                model = JsonUtil.parse(jsonStr, HomeBaseFeedBean.class);
                if (model != null) {
                    switch (model.frontType) {
                        case 1039:
                            // The header stays out of the list, and if several 1039 entries
                            // appear, the last one wins.
                            headerData = JsonUtil.parse(jsonStr, ShortVideoHeaderModel.class);
                            break;
                        case 4103:
                            result.add(JsonUtil.parse(jsonStr, PersonalVideoModel.class));
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        videoList = result;
    }

    public static HomeDividerModel getTitleCard(){
        HomeDividerModel data = new HomeDividerModel();
        data.frontType = 58;
        data.feed = new HomeDividerModel.HomeDividerBean();
        data.feed.title = AppUtil.getAppContext().getString(R.string.wdb_homepage_shortvideo_title);
        return data;
    }

    /**
     * The returned object shares this object's videoList reference and leaves its own
     * indexFlowList null, so calling getFinalResult on it returns null.
     */
    public ShortVideoListResult getFormatData(){
        ShortVideoListResult data = new ShortVideoListResult();

        data.videoList = videoList;
        data.tabType = tabType;
        data.traceId = traceId;

        return data;
    }
}
