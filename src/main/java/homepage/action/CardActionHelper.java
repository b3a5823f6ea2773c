/*
 * Turns server-configured dynamic card settings into actions: for a named component it finds the
 * matching DynamicCardParam in the card's cardParam list, then opens its target URL and reports a
 * click, or builds its exposure tracking args. Values starting with $ are placeholders read from
 * the card's feed JSON by resolveValue and resolvePath, which walk dot-separated keys; any other
 * value is used as written. handleComponentClick and getExposureParams share the same first-match
 * lookup by componentName. All methods are static and keep no state.
 */
package homepage.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.vdynamic.card.action.DynamicActionType;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.model.HomeBaseFeedBean;
import com.jalnelix.android.wdb.homepage.model.WDLokiDataModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 动态卡点击事件的处理类
 */

public class CardActionHelper {

    /**
     * @param contextData   与componentName对应的数据
     */
    public static void handleClick(DynamicActionType type, String componentName, WDLokiDataModel data, JSONObject contextData) {
        // Only ACTION_CLICK is handled; any other action type is ignored.
        if (type == DynamicActionType.ACTION_CLICK) {
            handleComponentClick(componentName, data, contextData);
        }
    }

    /**
     * 获取组件的曝光埋点参数
     */
    public static Map<String, String> getExposureParams(String componentName, WDLokiDataModel data) {
        // Callers get null, not an empty map, when there is no component name or no card params to
        // search.
        if (TextUtils.isEmpty(componentName) || null == data || data.cardParam == null || data.cardParam.isEmpty()) {
            return null;
        }
        HomeBaseFeedBean.DynamicCardParam param = null;
        // The first entry whose componentName matches wins; later entries with the same name are
        // never used.
        for (HomeBaseFeedBean.DynamicCardParam ccParam : data.cardParam) {
            if (componentName.equals(ccParam.componentName)) {
                param = ccParam;
                break;
            }
        }
        if (null == param || param.exposure == null || param.exposure.ut == null)
            return null;
        // Placeholders in the exposure args are resolved against data.feed, e.g. {"url":"$link"}
        // becomes the feed's "link" value.
        return resolveArgs(param.exposure.ut.args, data.feed);
    }

    /**
     * 处理组件点击
     *
     * @param componentName 后台指定的组件name
     * @param data          完整卡片数据
     * @param contextData   跟componentName对应的数据
     */
    public static void handleComponentClick(String componentName, WDLokiDataModel data, JSONObject contextData) {
        if (TextUtils.isEmpty(componentName) || null == data || data.cardParam == null || data.cardParam.isEmpty())
            return;
        HomeBaseFeedBean.DynamicCardParam param = null;
        for (HomeBaseFeedBean.DynamicCardParam ccParam : data.cardParam) {
            if (componentName.equals(ccParam.componentName)) {
                param = ccParam;
                break;
            }
        }
        if (null == param || param.click == null)
            return;
        // Opening the URL and tracking the click are independent; either runs when only its own
        // part is configured, and the URL is opened first.
        if (param.click.action != null) {
            openTargetUrl(param.click.action, data.feed);
        }
        if (param.click.ut != null) {
            trackUtEvent(param.click.ut, data.feed, contextData);
        }
    }

    /**
     * 打开targetUrl
     */
    public static void openTargetUrl(HomeBaseFeedBean.DynamicActionParam actionParam, JSONObject data) {
        if (null == actionParam || TextUtils.isEmpty(actionParam.targetUrl)) {
            return;
        }
        // A bare "$" reads the feed key "targetUrl"; "$a.b" reads feed.a.b.
        String targetUrl = resolveValue("targetUrl", actionParam.targetUrl, data);
        HybridClient.toStaticH5(AppUtil.getAppContext(), targetUrl);
    }

    /**
     * 上报ut点击事件
     */
    public static void trackUtEvent(HomeBaseFeedBean.DynamicUTParam utParam, JSONObject data, JSONObject contextData) {
        // utParam is not null-checked here; handleComponentClick checks it before calling.
        WDUT.trackClickEvent(utParam.arg1, buildArgsJson(utParam.args, data, contextData));
    }


    /**
     * Writes resolved args into source and returns it, so a non-null contextData passed in is
     * modified in place. Args with empty values are skipped and leave any existing key in source
     * untouched.
     */
    public static JSONObject buildArgsJson(Map<String, String> args, JSONObject data, JSONObject source) {
        if (source == null) {
            source = new JSONObject();
        }
        if (args == null || args.isEmpty()) return source;
        // Any exception while resolving ends the loop silently; entries already written are kept.
        try {
			for (Entry<String, String> entry : args.entrySet()) {
				if (TextUtils.isEmpty(entry.getValue()))
					continue;
				source.put(entry.getKey(), resolveValue(entry.getKey(), entry.getValue(), data));
			}
        } catch (Exception e) {
        }
        return source;
    }

    /**
     * Same resolution as buildArgsJson but into a new HashMap; the result is empty, never null,
     * when args are missing.
     */
    public static Map<String, String> resolveArgs(Map<String, String> args, JSONObject data) {
        Map<String, String> out = new HashMap<>();
        if (args == null || args.isEmpty()) return out;
        try {
			for (Entry<String, String> entry : args.entrySet()) {
				if (TextUtils.isEmpty(entry.getValue()))
					continue;
				out.put(entry.getKey(), resolveValue(entry.getKey(), entry.getValue(), data));
			}
        } catch (Exception e) {
        }
        return out;
    }

    // 以$开头的值从data中取，单独的$用defaultPath取；否则原样返回
    public static String resolveValue(String defaultPath, String path, JSONObject data) {
        // With defaultPath "targetUrl": "$" resolves "targetUrl", "$shop.id" resolves "shop.id",
        // and "abc" is returned as is. A null path throws here.
        if (path.startsWith("$")) {
            if (path.length() > 1) {
                path = path.substring(1);
            } else {
                path = defaultPath;
            }
            return resolvePath(path, data);
        } else {
            return path;
        }
    }

    // 按.分隔的路径逐层从data中取值，取不到时返回""
    public static String resolvePath(String path, JSONObject data) {
        // Fast path for a key without dots; if its value is null it falls through to the loop,
        // whose single step calls toString on null and ends in "".
        if (!path.contains(".")) {
            Object obj = data.get(path);
            if (obj != null) {
                return obj.toString();
            }
        }
        // Example: "shop.id" on {"shop":{"id":7}} moves current to the shop object, then returns
        // "7". A missing segment, a middle value that is not a JSONObject, or a null leaf throws
        // and yields "".
        String[] splits = path.split("\\.");
        JSONObject jsonObject = null;
        JSONObject current = data;
        int i = 0;
        try {
            for (; i < splits.length; i++) {
                String key = splits[i];
                if (i == splits.length - 1) {
                    return current.get(key).toString();
                } else {
                    jsonObject = (JSONObject) current.get(key);
                    current = jsonObject;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
