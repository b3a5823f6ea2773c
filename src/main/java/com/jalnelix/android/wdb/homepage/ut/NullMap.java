/*
 * HashMap that ignores any put whose value is null or an empty String, leaving the existing entry
 * for that key unchanged.
 */
package com.jalnelix.android.wdb.homepage.ut;

import android.text.TextUtils;

import java.util.HashMap;

public class NullMap<K, V> extends HashMap<K, V> {

    public NullMap() {
    }

    public NullMap(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public V put(K key, V value) {
        if (checkNull(value)) {
            return value;
        }
        return super.put(key, value);
    }

    private boolean checkNull(V value) {
        if (value == null) {
            return true;
        } else if (value instanceof String) {
            return TextUtils.isEmpty((String) value);
        }
        return false;
    }
}
