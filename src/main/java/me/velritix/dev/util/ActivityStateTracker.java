/*
 * Keeps one process-wide map from activity names to running flags, reached through a lazily
 * created single instance; a name that was never set reads as not running.
 */
package me.velritix.dev.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityStateTracker {
    private final Map<String, AtomicBoolean> mMap = new HashMap<>();
    private static ActivityStateTracker instance = null;

    private ActivityStateTracker() {}

    public static ActivityStateTracker getInstance() {
        if (instance == null)
            instance = new ActivityStateTracker();
        return instance;
    }

    public boolean isRunning(String activityName) {
        AtomicBoolean atomicBool = mMap.get(activityName);
        return atomicBool != null && atomicBool.get();
    }

    /**
     * The first call for a name stores a new flag, and later calls change that same AtomicBoolean
     * in place instead of replacing the map entry.
     */
    public void setChangeState(String activityName, boolean value) {
        AtomicBoolean atomicBool = mMap.get(activityName);
        if (atomicBool == null) {
            mMap.put(activityName, new AtomicBoolean(value));
        } else {
            atomicBool.set(value);
        }
    }
}
