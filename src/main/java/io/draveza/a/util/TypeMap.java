package io.draveza.a.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps a class to its handler; a lookup matches the exact class only.
 */
public class TypeMap<K, V> {

    /**
     * A null key or value throws NullPointerException; puts and gets need no outside lock.
     */
    private final ConcurrentHashMap<K, V> entries = new ConcurrentHashMap<K, V>();

    public void put(K key, V value) {
        entries.put(key, value);
    }

    public V get(K key) {
        return entries.get(key);
    }
}
