/*
 * Builds parameter maps for homepage quality events and sends them through commitUT, which passes
 * a TraceInfo builder to WDUT.commitEvent. All three quality methods use event id 3003 and differ
 * only by page ("tag" or "home"), arg1 and their parameters. buildItemParams is separate: it fills
 * a feed's item map through FeedParamBuilder.
 */
package com.jalnelix.android.wdb.homepage.util;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.ut.FeedParamBuilder;
import com.jalnelix.android.wdb.homepage.ut.NullMap;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * UT 统计封装
 */
public class HomeUTUtil {

    public static final int HOME_PAGE_QUALITY_EVENT = 3003;

    /**
     * tag分流网络耗时上报
     *  @param cardNum     卡片数量
     * @param pageIndex   当前page
     * @param hasNextPage 是否有下一页
     * @param tagId       当前tagId
     *
     */
    public static void commitTagQualityEvent(int cardNum, int pageIndex, boolean hasNextPage, String tagId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNum", cardNum + "");
        params.put("pageIndex", pageIndex + "");
        // Booleans are sent as "1" or "0". A null tagId is stored as a null value, which HashMap
        // allows.
        params.put("hasNext", hasNextPage ? "1" : "0");
        params.put("tagId", tagId);
        commitUT(HOME_PAGE_QUALITY_EVENT, "tag", "tag_network", "", "", params);
    }

    /**
     * 首页网络耗时上报
     *
     * @param cardNum     card卡片数量
     * @param pageIndex   当前页数
     * @param typeResult  服务端返回命中type(第一页才有用)
     * @param typeFeed    原始type集合(第一页才上报)
     * @param status      traceId
     */
    public static void commitHomeQualityEvent(int cardNum, int pageIndex, String typeResult, String typeFeed, ThorStatus status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNum", cardNum + "");
        params.put("pageIndex", pageIndex + "");
        // typeList and arg3 carry data only on page 1. For pageIndex 2 the event holds cardNum,
        // pageIndex and traceId when status is non-null, with an empty arg3.
        if (pageIndex == 1) {
            params.put("typeList", typeFeed);
        }

        if (status != null) {
            params.put("traceId", status.getTraceId());
        }

        commitUT(HOME_PAGE_QUALITY_EVENT, "home", "home_network", "", pageIndex == 1 ? typeResult : "", params);
    }

    /**
     * 首页网络失败上报
     *
     * @param throwable   exception
     * @param showCache   是否展示缓存
     */
    public static void commitHomeErrorEvent(Throwable throwable, int showCache) {
        try {
            // Only a ThorException gets reported. Any other throwable fails the cast, and a null
            // one passes the cast but fails at toString. Both are caught and printed, so no event
            // is sent. The trace id goes under the key tradeId.
            ThorException thorException = (ThorException) throwable;
            HashMap<String, String> params = new HashMap<>();
            params.put("errorMsg", throwable.toString());
            params.put("showCache", showCache + "");
            params.put("tradeId", thorException.getTraceId());
            commitUT(HOME_PAGE_QUALITY_EVENT, "home", "home_failed", "", "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交UT事件
     */
    public static void commitUT(int eventId, String page, String arg1, String arg2, String arg3,
                                HashMap<String, String> args) {
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        printWriter.flush();
        // Every event sent from this class passes an empty arg2.
        TraceInfo.TraceBuilder builder = new TraceInfo.TraceBuilder().setEventId(eventId).setPage(page).setArg1(arg1)
                .setArg2(arg2).setArg3(arg3).setArgs(args);
        WDUT.commitEvent(builder);
    }


    /**
     * 卡片曝光/点击的UT参数
     */
    public static NullMap<String, String> buildItemParams(NullMap<String, String> params, HomeBaseFeedBean feedBean, int position) {
        // Hands the caller's map to FeedParamBuilder.buildFeedMap and returns that same instance,
        // so the argument and the result are one object.
        FeedParamBuilder.buildFeedMap(params, feedBean);
        return params;
    }
}
