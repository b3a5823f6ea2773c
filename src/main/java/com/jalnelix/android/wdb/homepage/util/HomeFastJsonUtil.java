/*
 * Wraps fastjson parsing and serialization so that failures come back as null instead of
 * exceptions. Each method first checks its input (an empty string, a null class or a null bean)
 * and returns null without calling fastjson. Any exception raised during conversion is swallowed,
 * so a null result means either no input or a failed conversion.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * JSON转换帮助类
 */
public class HomeFastJsonUtil {

    /**
     * 禁止new
     */
    private HomeFastJsonUtil() {
    }

    /**
     * Json String to Object
     */
    public static final <T> T JsonToObject(String json, Class<T> cls) {
        T resp = null;
        if (!TextUtils.isEmpty(json) && cls != null) {
            try {
                resp = JSON.parseObject(json, cls);
            } catch (Exception e) {
            }
        }
        return resp;
    }
    
    /**
     * Object to Json String
     */
    public static final String ObjectToJsonString(Object bean) {
        String json = null;
        if (bean != null) {
            try {
                json = JSON.toJSONString(bean);
            } catch (Exception e) {
            }
        }
        return json;
    }
    
    /**
     * ObjectToJson
     */
    public static final Object ObjectToJson(Object bean) {
        // JSON.toJSON returns fastjson's object tree rather than text, which is why the result is
        // typed Object.
        Object json = null;
        if (bean != null) {
            try {
                json = JSON.toJSON(bean);
            } catch (Exception e) {
            }
        }
        return json;
    }
}
