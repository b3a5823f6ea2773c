package com.jalnelix.android.wdb.business.tool;

import com.alibaba.fastjson.JSON;

/** Stand-in for the maker's JSON helper (not available here): fastjson in both directions. */
public class FastJsonUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
