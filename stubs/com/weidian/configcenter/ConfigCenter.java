package com.weidian.configcenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the maker's remote config center (not available here): the config is one JSON object read from
 * the file named by the system property {@code app.config} (default {@code stubs/app-config.json}, relative
 * to the working directory). A missing file or key gives null, so callers keep their defaults.
 */
public class ConfigCenter {

    private static final ConfigCenter INSTANCE = new ConfigCenter();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public <T> T getConfigSync(Context context, String key, Class<T> clazz) {
        File file = new File(System.getProperty("app.config", "stubs/app-config.json"));
        if (!file.isFile()) {
            return null;
        }
        try {
            JSONObject config = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return config.getObject(key, clazz);
        } catch (IOException e) {
            return null;
        }
    }
}
