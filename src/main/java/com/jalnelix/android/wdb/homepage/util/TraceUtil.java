/*
 * Reporting helpers built on WDUT: each log method packs its values as strings into a HashMap and
 * passes it to commitTraceEvent with event id 3003 and a page and arg1 name. commitTraceEvent
 * turns the arguments into a TraceInfo.TraceBuilder and commits it; commitTraceEventDefault does
 * the same without calling setSuccess. The home and personal-page failure loggers report only
 * ThorException errors, and the try-wrapped loggers print any exception raised while reporting
 * instead of passing it on. The string helpers strip URL queries and join lists.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.text.TextUtils;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;
import com.jalnelix.android.wdb.business.common.util.UTUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

public class TraceUtil {
    /**
     * Separator used by joinWithSeparator.
     */
    private static String separator = "_";

    /**
     * 标签页-数据请求
     *
     * @param cardNum
     * @param pageIndex
     * @param hasNext
     * @param tagId
     * @param thorStatus
     */
    public static void logTagNetwork(int cardNum, int pageIndex, boolean hasNext, String tagId, ThorStatus thorStatus) {
        final HashMap<String, String> extras = new HashMap<>();
        extras.put("cardNum", cardNum + "");
        extras.put("pageIndex", pageIndex + "");
        // Booleans are sent as 1 or 0; traceId is added only when a ThorStatus is given, so
        // otherwise the key is absent.
        extras.put("hasNext", hasNext ? "1" : "0");
        extras.put("tagId", tagId);
        if (thorStatus != null) {
            extras.put("traceId", thorStatus.getTraceId());
        }
        commitTraceEvent(3003, "tag", "tag_network", "", "", extras, false);
    }

    /**
     * 故事墙-数据请求
     *
     * @param cardNum
     * @param pageIndex
     * @param thorStatus
     */
    public static void logHomeNetwork(int cardNum, int pageIndex, ThorStatus thorStatus) {
        final HashMap<String, String> extras = new HashMap<>();
        extras.put("cardNum", cardNum + "");
        extras.put("pageIndex", pageIndex + "");
        // hasNext is inferred from cardNum rather than passed in: any cards mean 1.
        extras.put("hasNext", cardNum > 0 ? "1" : "0");
        if (thorStatus != null) {
            extras.put("traceId", thorStatus.getTraceId());
        }
        // The last argument becomes the builder's success flag and is true only for page 2 or
        // later that returned cards: page 3 with 10 cards gives true, and page 1 gives false.
        commitTraceEvent(3003, "home", "home_network", "0", "", extras, pageIndex > 1 && cardNum > 0);
    }

    /**
     * 故事墙失败
     *
     * @param e
     * @param showCache
     * @param pageIndex
     */
    public static void logHomeFailed(Throwable e, int showCache, int pageIndex) {
        if (e == null) {
            return;
        }
        // Null and errors other than ThorException are not reported.
        if (e instanceof ThorException) {
            try {
                final HashMap<String, String> extras = new HashMap<>();
                extras.put("errorMsg", e.toString());
                // The key tradeId carries the exception's trace id.
                extras.put("tradeId", ((ThorException) e).getTraceId());
                extras.put("showCache", showCache + "");
                extras.put("pageIndex", pageIndex + "");
                commitTraceEvent(3003, "home", "home_failed", "", "", extras, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 个人主页错误
     *
     * @param e
     * @param userID
     */
    public static void logPersonalPageFailed(Throwable e, String userID) {
        if (e == null) {
            return;
        }
        if (e instanceof ThorException) {
            try {
                final HashMap<String, String> extras = new HashMap<>();
                extras.put("errorMsg", e.toString());
                extras.put("tradeId", ((ThorException) e).getTraceId());
                extras.put("userId", userID);
                commitTraceEvent(3003, "seller_profile_page", "personal_page_failed", "", "", extras, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 个人主页子tab空状态曝光
     *
     * @param traceId
     * @param userID
     */
    public static void logPersonalPageTabEmpty(String traceId, String userID, String tabType) {
        final HashMap<String, String> extras = new HashMap<>();
        extras.put("tabType", tabType);
        extras.put("userId", userID);
        extras.put("traceId", traceId);
        commitTraceEvent(3003, "seller_profile_page", "personal_page_tab_empty", "", "", extras, false);
    }

    /**
     * 个人主页空状态曝光
     *
     * @param traceId
     * @param userID
     */
    public static void logPersonalPageEmpty(String traceId, String userID) {
        final HashMap<String, String> extras = new HashMap<>();
        extras.put("userId", userID);
        extras.put("traceId", traceId);
        commitTraceEvent(3003, "seller_profile_page", "personal_page_empty", "", "", extras, false);
    }

    /**
     * 在url中去掉？后面的内容
     *
     * @return
     */
    public static String stripQuery(String orgUrl) {
        // Cuts at the first ?: a/b?x=1&y=2 becomes a/b; null, empty or query-free input is
        // returned as is.
        if (!TextUtils.isEmpty(orgUrl) && orgUrl.contains("?")) {
            return orgUrl.substring(0, orgUrl.indexOf("?"));
        } else {
            return orgUrl;
        }
    }

    /**
     * loki错误
     */
    public static void logLokiCellFailed(int type) {
        try {
            final HashMap<String, String> extras = new HashMap<>();
            extras.put("type", type + "");
            commitTraceEvent(3003, "loki_cell", "loki_cell_get_failed", "", "", extras, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 打印失败日志
     *
     * @param e
     * @param pageName   页面名称
     * @param arg1       按钮名称
     * @param pageIndex  分页数
     * @param tradeId    流程追踪id
     * @param shopId     店铺id
     * @param pageTotal  总页数
     */
    public static void logFailure(Throwable e, String pageName, String arg1, int pageIndex, String tradeId, String shopId, int pageTotal) {
        try {
            final HashMap<String, String> extras = new HashMap<>();
            // A ThorException supplies both the error code and the trace id, and the tradeId
            // argument is then not used; any other throwable, or null, reports tradeId alone.
            if (e != null && e instanceof ThorException) {
                extras.put("errorCode", ((ThorException) e).getCode() + "");
                extras.put("tradeId", ((ThorException) e).getTraceId());
            } else {
                extras.put("tradeId", tradeId);
            }
            // shopId is sent only when non-empty; pageIndex and pageTotal are always sent, the
            // latter under the key pageCount.
            if (!TextUtils.isEmpty(shopId)) {
                extras.put("shopId", shopId);
            }
            extras.put("pageIndex", pageIndex + "");
            extras.put("pageCount", pageTotal + "");
            commitTraceEvent(3003, pageName, arg1, "", "", extras, false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 上报trace事件
     *
     * @param eventId
     * @param pageName
     * @param arg1
     * @param arg2
     * @param arg3
     * @param extras
     */
    public static void commitTraceEvent(int eventId, String pageName, String arg1, String arg2, String arg3, HashMap<String, String> extras, boolean append) {
        StringWriter mStringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(mStringWriter);
        printWriter.flush();
        // append goes to setSuccess; arg2, arg3 and the extras map are passed as given.
        WDUT.commitEvent(new TraceInfo.TraceBuilder()
                .setEventId(eventId)
                        .setPage(pageName)
                        .setArg1(arg1)
                        .setArg2(arg2)
                        .setArg3(arg3)
                        .setArgs(extras)
                        .setSuccess(append)
        );
    }

    /**
     * 上报trace事件-默认
     *
     * @param eventId
     * @param pageName
     * @param arg1
     * @param arg2
     * @param arg3
     * @param extras
     */
    public static void commitTraceEventDefault(int eventId, String pageName, String arg1, String arg2, String arg3, HashMap<String, String> extras) {
        StringWriter mStringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(mStringWriter);
        printWriter.flush();
        // Same event as commitTraceEvent but without calling setSuccess.
        WDUT.commitEvent(new TraceInfo.TraceBuilder()
                .setEventId(eventId)
                        .setPage(pageName)
                        .setArg1(arg1)
                        .setArg2(arg2)
                        .setArg3(arg3)
                        .setArgs(extras)
        );
    }

    /**
     * cell 曝光上报
     *
     * @param args
     * @param pageName
     */
    public static void commitItemExposure(HashMap<String, String> args, String pageName) {
        // Item exposures go through UTUtil under event id 2201.
        UTUtil.commitItemExposure(2201, args, pageName);
    }

    /**
     * 将字符串结合
     * @param values
     * @param separator
     * @return
     */
    public static String joinNonEmpty(List<String> values, String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        String result = "";
        boolean isEmpty = true;
        // A null or empty list gives an empty string; an empty separator defaults to _.
        if (values == null || values.isEmpty()) {
            return result;
        }
        if (TextUtils.isEmpty(separator)) {
            separator = "_";
        }
        // Every entry is appended with a trailing separator, empty ones included, so a, empty, b
        // gives a__b; a null entry appends the text null.
        for (String key : values) {
            if (!TextUtils.isEmpty(key)) {
                isEmpty = false;
            }
            stringBuilder.append(key);
            stringBuilder.append(separator);
        }
        // When at least one entry is non-empty the last character, the trailing separator, is
        // dropped; if every entry is empty the result is an empty string rather than a run of
        // separators.
        if (!isEmpty) {
            result = stringBuilder.deleteCharAt(stringBuilder.length()-1).toString();
        }
        return result;
    }

    /**
     * Joins with the class separator _.
     */
    public static String joinWithSeparator(List<String> values) {
        return joinNonEmpty(values, separator);
    }
}
