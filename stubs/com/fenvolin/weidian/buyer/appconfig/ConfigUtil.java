package com.fenvolin.weidian.buyer.appconfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.Globals;
import com.weidian.configcenter.ConfigCenter;

/** Stand-in for the buyer app's config helper (not available here): reads the ConfigCenter's config. */
public class ConfigUtil {

    /** The config object under {@code key}, or null. */
    public static org.json.JSONObject getConfig(String key) {
        JSONObject config = ConfigCenter.getInstance().getConfigSync(Globals.getApplication(), key, JSONObject.class);
        if (config == null) {
            return null;
        }
        try {
            return new org.json.JSONObject(JSON.toJSONString(config));
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** The value {@code name} of the config object under {@code key}, or {@code defaultValue}. */
    public static String getConfig(String key, String name, String defaultValue) {
        JSONObject config = ConfigCenter.getInstance().getConfigSync(Globals.getApplication(), key, JSONObject.class);
        String value = config != null ? config.getString(name) : null;
        return value != null ? value : defaultValue;
    }
}
