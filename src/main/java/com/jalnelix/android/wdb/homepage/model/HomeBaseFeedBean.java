/*
 * Base type for home feed entries. HomeFeedBeanVap first parses each JSON entry as this class to
 * learn frontType and cardId, and then a card-specific subclass is built. frontType doubles as the
 * adapter item type, and the Ut getters return flags and numbers as strings.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HomeBaseFeedBean implements Serializable {

    public static final int SERVER_ERROR = 9999;

    public boolean isFollowRecommend = false;
    public int position;
    public int sourceType;
    public String currentCity;
    public String adsk;
    public String spoor;
    public String actionId;
    public boolean hasExposure;
    public String feedId;

    public String tabType;
    public int pageType;
    public int frontType;
    public int catId;
    public int cardId;

    //时间展示
    public String systemTime;
    public long showTime;
    public String showTimeStr;
    public boolean showText = false;
    public boolean hideTime;

    public boolean hasRecommend;
    public int year;

    public boolean isHost;
    public long fansCount;

    public List<DynamicCardParam> cardParam;


    public HomeBaseFeedBean() {

    }

    /**
     * itemType is stored as frontType, which getItemType returns to the adapter.
     */
    public HomeBaseFeedBean(int itemType) {
        this.frontType = itemType;
    }

    public HomeBaseFeedBean(int itemType, int year) {
        this.frontType = itemType;
        this.year = year;
    }


    //获取对应的item type
    public int getItemType() {
        return frontType;
    }

    public String getFollowRecommendUt(){
        // true gives 1 and false gives 0.
        return isFollowRecommend ? "1" : "0";
    }

    public String getUtType(){
        return String.valueOf(frontType);
    }

    public String getUTPosition() {
        return String.valueOf(position);
    }

    /**
     * Dynamic card config: a component name plus exposure and click events, each holding an action
     * type, a target URL, a path and UT arguments.
     */
    public static class DynamicCardParam implements Serializable {
        public String componentName;
        public DynamicClickEvent exposure;
        public DynamicClickEvent click;
    }

    public static class DynamicClickEvent implements Serializable {
        public int actionType;
        public DynamicActionParam action;
        public DynamicUTParam ut;
        public String path;
    }

    public static class DynamicActionParam implements Serializable {
        public String targetUrl;
    }

    public static class DynamicUTParam implements Serializable {
        public String arg1;
        public Map<String,String> args;
    }
}
