package com.jalnelix.android.wdb.business.common.util;

import com.alibaba.fastjson.JSON;

/** Stand-in for the maker's JSON helper (not available here): fastjson parsing. */
public class FastJsonConverUtil {

    public static <T> T JsonToObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
