/*
 * Parses JSON text into an instance of the given class with fastjson, returning null for empty
 * text, a null class, or any exception during parsing.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public final static <T> T parse(String json, Class<T> clazz){
        if(!TextUtils.isEmpty(json) && clazz != null){
            try{
                return JSON.parseObject(json, clazz);
            }catch (Exception e){
                return null;
            }
        }

        return null;
    }
}
