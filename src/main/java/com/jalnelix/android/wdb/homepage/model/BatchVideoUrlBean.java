/*
 * Maps video ids to playback URLs for one tab's video list and caches the map in urlMap, which
 * fastjson skips when reading or writing.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchVideoUrlBean implements Serializable {
    public int tabType;

    @JSONField(serialize = false,deserialize = false)
    public Map<String, String> urlMap;

    public List<HomeVideoBean> videosList;

    /**
     * The first call fixes the quality: later calls return the cached map whatever network is, so
     * urlMap must be cleared to switch quality.
     */
    public Map<String, String> parseUrlMap(boolean network) {
        if (urlMap != null) {
            return urlMap;
        }
        Map<String, String> map = new HashMap<>();
        for (HomeVideoBean videoBean : videosList) {
            // Null entries and entries with an empty id are skipped; a repeated id keeps the URL
            // of its last entry.
            if (videoBean == null || TextUtils.isEmpty(videoBean.id)) {
                continue;
            }
            String videoUrl = network ? videoBean.getHighQualityVideo() : videoBean.getLowQualityVideo();
            map.put(videoBean.id, videoUrl);
        }
        urlMap = map;
        return urlMap;
    }
}
