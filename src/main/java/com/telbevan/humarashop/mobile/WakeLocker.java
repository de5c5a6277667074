package com.telbevan.humarashop.mobile;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock that turns the screen on when a push message arrives.
 */
public abstract class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    /**
     * Releases a lock still held, then takes a new one.
     */
    public static void acquire(Context context) {
        if (wakeLock != null)
            wakeLock.release();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "humarashop:WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null)
            wakeLock.release();
        wakeLock = null;
    }
}
