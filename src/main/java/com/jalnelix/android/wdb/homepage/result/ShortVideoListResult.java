package com.jalnelix.android.wdb.homepage.result;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.R;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.HomeDividerModel;
import com.jalnelix.android.wdb.homepage.model.PersonalVideoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShortVideoListResult implements Serializable {


    public String traceId;

    public int tabType;

    public List<PersonalVideoModel> indexFlowList;

    public List<HomeBaseFeedBean> videoList;

    public List<HomeBaseFeedBean> getFinalResult(boolean addTitleCard){

        // A null list returns null rather than an empty list, and videoList is left unchanged.
        if(indexFlowList == null){
            return null;
        }

        List<HomeBaseFeedBean> result = new ArrayList<>();

        // The title card is added only when requested and when at least one video exists, so an
        // empty list never shows a title on its own.
        if(addTitleCard && !indexFlowList.isEmpty()){
            result.add(getTitleCard());
        }

        result.addAll(indexFlowList);

        videoList = result;

        return result;
    }

    /**
     * Builds a divider with frontType 58 whose title comes from a string resource, which needs
     * AppUtil's app context to be available.
     */
    public static HomeDividerModel getTitleCard(){
        HomeDividerModel data = new HomeDividerModel();
        data.frontType = 58;
        data.feed = new HomeDividerModel.HomeDividerBean();
        data.feed.title = AppUtil.getAppContext().getString(R.string.wdb_homepage_shortvideo_title);
        return data;
    }
}
