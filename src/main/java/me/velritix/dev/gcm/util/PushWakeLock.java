/*
 * Holds at most one partial wake lock in a static field. Acquiring creates and takes a lock only
 * when none is held, and releasing frees it and clears the field so the next acquire makes a new
 * one; both methods lock on the class.
 */
package me.velritix.dev.gcm.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a push is turned into a notification.
 */
public class PushWakeLock {

    private static PowerManager.WakeLock cpuWakeLock;

    public static synchronized void acquireCpuWakeLock(Context context) {
        // Repeated acquires without a release do not stack, so one release ends the lock.
        if (cpuWakeLock == null) {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            cpuWakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "velritix:push");
            cpuWakeLock.acquire();
        }
    }

    public static synchronized void releaseCpuLock() {
        if (cpuWakeLock != null) {
            cpuWakeLock.release();
            cpuWakeLock = null;
        }
    }
}
