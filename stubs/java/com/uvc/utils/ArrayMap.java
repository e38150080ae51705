// Stand-in for the host client's ArrayMap: a small insertion-ordered map safe to share between threads.
package com.uvc.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ArrayMap<K, V> {
    private final Map<K, V> map = new LinkedHashMap<>();

    public ArrayMap() {
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(Object key) {
        return map.remove(key);
    }
}
