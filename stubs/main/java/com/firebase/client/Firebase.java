package com.firebase.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the legacy Firebase client: one in-memory database shared by the whole process,
 * so a broadcaster and a viewer in one run share their chat. A reference is a path; push() makes
 * a child whose key sorts after every earlier one; a value listener hears the value at its path
 * at once and after every change at or below it, on the main thread.
 */
public class Firebase {

    /** The database: every stored value by its path. */
    private static final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private static final Map<ValueEventListener, String> listeners = new LinkedHashMap<ValueEventListener, String>();
    private static long pushCount;

    private final String path;

    /**
     * The URL names the database; every URL reaches the one in-memory database here, and its
     * path is the reference's path.
     */
    public Firebase(String url) {
        this.path = normalize(url.replaceFirst("^[a-z]+://[^/]*", ""));
    }

    private static String normalize(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String name) {
        return new Firebase("/" + path + "/" + name);
    }

    public Firebase push() {
        synchronized (values) {
            // Keys here are a zero-padded count, such as -000000000007; the real client makes
            // time-based keys.
            return child(String.format("-%012d", ++pushCount));
        }
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        synchronized (values) {
            values.put(path, value);
        }
        notifyChange();
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        synchronized (values) {
            listeners.put(listener, path);
        }
        deliver(listener, path);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (values) {
            listeners.remove(listener);
        }
    }

    private void notifyChange() {
        List<Map.Entry<ValueEventListener, String>> heard = new ArrayList<Map.Entry<ValueEventListener, String>>();
        synchronized (values) {
            for (Map.Entry<ValueEventListener, String> entry : listeners.entrySet()) {
                // Only listeners at or above the changed path hear it; in the real client a
                // listener below it would hear it too.
                if (path.equals(entry.getValue()) || path.startsWith(entry.getValue() + "/")) {
                    heard.add(entry);
                }
            }
        }
        for (Map.Entry<ValueEventListener, String> entry : heard) {
            deliver(entry.getKey(), entry.getValue());
        }
    }

    private static void deliver(final ValueEventListener listener, final String at) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                synchronized (values) {
                    if (!listeners.containsKey(listener)) {
                        return;
                    }
                }
                listener.onDataChange(snapshot(at));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    /** The value at the path and, in key order, the values of its direct children. */
    static DataSnapshot snapshot(String at) {
        synchronized (values) {
            Map<String, Object> children = new java.util.TreeMap<String, Object>();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith(at + "/") && key.indexOf('/', at.length() + 1) < 0) {
                    children.put(key.substring(at.length() + 1), entry.getValue());
                }
            }
            return new DataSnapshot(at.substring(at.lastIndexOf('/') + 1), values.get(at), children);
        }
    }
}
