/*
 * Holds one partial wake lock in a static field shared by all callers. acquire creates and takes a
 * new lock; release frees the last one taken and clears the field. Each acquire therefore needs a
 * release before the next acquire.
 */
package com.bridaro.autofoldercleaner;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake from acquire to release while NotificationService cleans.
 */
public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "autofoldercleaner:clean");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null)
            wakeLock.release();
        wakeLock = null;
    }
}
