/*
 * Access-ordered map that evicts its least recently accessed entry once it holds more than eight
 * entries.
 */
package com.jalnelix.android.wdb.homepage.widget;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按访问顺序排列的 LinkedHashMap，超过容量时淘汰最久未访问的项
 */
public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private static final int MAX_SIZE = 8;

    public LRULinkedHashMap() {
        // The true flag orders by access, so a get also refreshes an entry.
        super(16, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > MAX_SIZE;
    }
}
