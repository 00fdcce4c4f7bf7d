package com.firebase.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the legacy Firebase DataSnapshot: the value at a path and its children in key
 * order, as they were when it was taken.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;
    private final Map<String, Object> children;

    DataSnapshot(String key, Object value, Map<String, Object> children) {
        this.key = key;
        this.value = value;
        this.children = children;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        // Casts the stored object as it is; the real client converts the data into the class.
        return type.cast(value);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<DataSnapshot>();
        for (Map.Entry<String, Object> child : children.entrySet()) {
            list.add(new DataSnapshot(child.getKey(), child.getValue(), new java.util.TreeMap<String, Object>()));
        }
        return list;
    }
}
